/*
 * Stand-in for the head unit's platform API (kona.speech.vr): told of a session's state changes and of what it recognized.
 */
package kona.speech.vr;

/**
 * Called on the session's own thread, one call at a time, in the order things happened.
 */
public interface SessionListener {

    /**
     * The session entered {@code state} (1 requested, 6 waiting, 7 closed). {@code reason} is null,
     * except when the recognizer failed: then it names the failure ("noResponse" when nothing was
     * said before the timeout).
     */
    void stateChanged(int state, String reason);

    /** The words heard in a started session; the waiting state follows. */
    void recognized(String words);
}
