/*
 * Stand-in for the head unit's platform API (kona.audio): told when the app gains (0) or loses (1) audio focus.
 */
package kona.audio;

public interface AudioFocusListener {

    void onAudioFocusUpdate(AudioSource source, int focus);
}
