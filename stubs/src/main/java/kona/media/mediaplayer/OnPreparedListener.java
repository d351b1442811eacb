/*
 * Stand-in for the head unit's platform API (kona.media.mediaplayer): told when the player is ready to start.
 */
package kona.media.mediaplayer;

public interface OnPreparedListener {

    void onPrepared(MediaPlayer mp);
}
