/*
 * Callback taking the player and a buffering percentage as an int.
 */
package com.telmevo.core.services;

public interface IOnBufferingUpdateListener  
{
    void onBufferingUpdate(IMediaPlayer mediaPlayer, int percent);
}
