/*
 * Stand-in for the head unit's platform API (kona.speech.vr): a session call made in a state that does not allow it.
 */
package kona.speech.vr;

public class SessionStateException extends Exception {

    public SessionStateException(String message) {
        super(message);
    }
}
