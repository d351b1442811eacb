/*
 * Callback taking the player and whether buffers are now available.
 */
package com.telmevo.core.services;

public interface IOnBufferingChangeListener  
{
    void onBufferingChange(IMediaPlayer mediaPlayer, boolean buffersAvailable);
}
