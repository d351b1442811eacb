/*
 * Stand-in for the head unit's platform API (kona.audio): an audio manager call failed.
 */
package kona.audio;

public class AudioManagerException extends Exception {

    public AudioManagerException(String message) {
        super(message);
    }
}
