/*
 * Stand-in for the head unit's platform API (kona.media.mediaplayer): told how much of the stream is buffered.
 */
package kona.media.mediaplayer;

public interface OnBufferingUpdateListener {

    void onBufferingUpdate(MediaPlayer mp, int percent);
}
