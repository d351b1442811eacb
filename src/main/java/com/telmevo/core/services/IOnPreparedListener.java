/*
 * Callback taking only the player that has become prepared.
 */
package com.telmevo.core.services;

public interface IOnPreparedListener  
{
    void onPrepared(IMediaPlayer mediaPlayer);
}
