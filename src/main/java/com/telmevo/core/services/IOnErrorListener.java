/*
 * Callback taking the player plus two integer codes, what and extra.
 */
package com.telmevo.core.services;

public interface IOnErrorListener  
{
   void onError(IMediaPlayer mediaPlayer, int what, int extra);
}
