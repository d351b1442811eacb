/*
 * Stand-in for the head unit's platform API (kona.media.mediaplayer): told of player events.
 */
package kona.media.mediaplayer;

public interface OnInfoListener {

    void onInfo(MediaPlayer mp, int what, int extra);
}
