/*
 * Stand-in for the head unit's platform API (kona.media.mediaplayer): told when the audio output turns on or off.
 */
package kona.media.mediaplayer;

public interface OnAudioStatusChangeListener {

    void onAudioStatusChange(MediaPlayer mp, boolean status);
}
