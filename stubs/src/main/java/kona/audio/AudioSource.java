/*
 * Stand-in for the head unit's platform API (kona.audio): the audio source a focus change is about.
 */
package kona.audio;

public class AudioSource {

    AudioSource() {
    }
}
