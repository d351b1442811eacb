/*
 * Stand-in for the head unit's platform API (kona.speech.vr): the speech recognizer could not start.
 */
package kona.speech.vr;

public class SpeechRecognizerException extends Exception {

    public SpeechRecognizerException(String message) {
        super(message);
    }
}
