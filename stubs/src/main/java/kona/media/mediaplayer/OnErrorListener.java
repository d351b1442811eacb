/*
 * Stand-in for the head unit's platform API (kona.media.mediaplayer): told when playback fails.
 */
package kona.media.mediaplayer;

public interface OnErrorListener {

    void onError(MediaPlayer mp, int what, int extra);
}
