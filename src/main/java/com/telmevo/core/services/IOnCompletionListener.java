/*
 * Callback taking only the player whose playback has completed.
 */
package com.telmevo.core.services;

public interface IOnCompletionListener 
{
    void onCompletion(IMediaPlayer mediaPlayer);
}
