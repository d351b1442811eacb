/*
 * Callback taking the player and whether its audio is now active.
 */
package com.telmevo.core.services;

public interface IOnAudioStatusChangeListener  
{
    void onAudioStatusChange(IMediaPlayer mediaPlayer, boolean isAudioActive);
}
