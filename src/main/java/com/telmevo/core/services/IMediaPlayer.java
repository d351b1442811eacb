/*
 * Declares the player operations and listener setters the code uses to play an InputStream. Every
 * operation may throw MediaPlayerException. Each listener receives the player itself as its first
 * argument, so one listener can serve several players.
 */
package com.telmevo.core.services;

import java.io.InputStream;

import kona.media.mediaplayer.MediaPlayerException;

public interface IMediaPlayer 
{
    /**
     * Five distinct integer codes from 0 to 4; nothing in this interface says which callback
     * carries them.
     */
    static final int MEDIA_INFO_PLAYSTATE = 0;
    static final int MEDIA_INFO_PAUSED    = 1;
    static final int MEDIA_INFO_ERROR     = 2;
    static final int MEDIA_INFO_PLAYING   = 3;
    static final int MEDIA_INFO_STOPPED   = 4;
    
    void setOnPreparedListener(IOnPreparedListener listener) throws MediaPlayerException;
    
    void setOnErrorListener(IOnErrorListener listener) throws MediaPlayerException;
    
    void setOnCompletionListener(IOnCompletionListener listener) throws MediaPlayerException;
    
    void setOnAudioStatusChangeListener(IOnAudioStatusChangeListener listener) throws MediaPlayerException;
    
    void setOnInfoListener(IOnInfoListener listener) throws MediaPlayerException;
    
    void setOnBufferingChangeListener(IOnBufferingChangeListener listener) throws MediaPlayerException;
    
    void setOnBufferingUpdateListener(IOnBufferingUpdateListener listener) throws MediaPlayerException;
    
    void start() throws MediaPlayerException;
    
    void stop() throws MediaPlayerException  ;   
    
    void pause() throws MediaPlayerException ;
    
    void reset() throws MediaPlayerException ;
    
    void release() throws MediaPlayerException ;
    
    /**
     * The stream and its length are given together in one call; how the stream is read is left to
     * the implementation.
     */
    void setDataSource(InputStream in, long length) throws MediaPlayerException ;
    
    void prepareAsync() throws MediaPlayerException ;
    
    int getCurrentPosition() throws MediaPlayerException ;
    
    int getDuration() throws MediaPlayerException ;
    
}
