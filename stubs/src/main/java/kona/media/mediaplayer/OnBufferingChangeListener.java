/*
 * Stand-in for the head unit's platform API (kona.media.mediaplayer): told when the player starts or stops buffering.
 */
package kona.media.mediaplayer;

public interface OnBufferingChangeListener {

    void onBufferingChange(MediaPlayer mp, boolean buffering);
}
