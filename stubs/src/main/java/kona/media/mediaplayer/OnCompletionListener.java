/*
 * Stand-in for the head unit's platform API (kona.media.mediaplayer): told when the stream has played to its end.
 */
package kona.media.mediaplayer;

public interface OnCompletionListener {

    void onCompletion(MediaPlayer mp);
}
