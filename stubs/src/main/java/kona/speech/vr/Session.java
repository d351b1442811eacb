/*
 * Stand-in for the head unit's platform API (kona.speech.vr): a voice recognition session; it hears what the host is told to say.
 */
package kona.speech.vr;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * States: closed (7) → {@link #requestVRSession()} → requested (1) → {@link #startSession} makes the
 * session listen for the next utterance, which the host hands to {@link #say(String)}. Words heard
 * → {@link SessionListener#recognized}, then waiting (6). Nothing said (an empty utterance, or
 * none within {@link #TIMEOUT_MS}) → waiting (6) with the reason "noResponse". From waiting, the
 * app closes the session or starts it again. {@link #closeSession(boolean)} → closed (7) from any
 * state. The state changes at once; the listener hears of it on the session's own thread.
 */
public class Session {

    public static final int REQUESTED = 1;
    public static final int WAITING = 6;
    public static final int CLOSED = 7;

    /** How long a started session waits for an utterance. */
    public static final long TIMEOUT_MS = 20000;

    private static Session listening;

    private final SessionListener listener;
    private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "kona.speech.vr session");
        t.setDaemon(true);
        return t;
    });
    private volatile int state = CLOSED;
    private ScheduledFuture<?> timeout;

    public Session(SessionListener listener) {
        this.listener = listener;
    }

    /**
     * Hands an utterance to the session that is listening, if any; returns whether one was.
     */
    public static boolean say(String words) {
        Session session;
        synchronized (Session.class) {
            session = listening;
            listening = null;
        }
        return session != null && session.heard(words == null ? "" : words.trim());
    }

    public int getState() {
        return state;
    }

    public synchronized void requestVRSession() throws SessionStateException {
        if (state != CLOSED) {
            throw new SessionStateException("the session is not closed (state " + state + ")");
        }
        changeState(REQUESTED, null);
    }

    public synchronized void startSession(boolean offboard, String ecoFile) throws SpeechRecognizerException {
        if (state != REQUESTED && state != WAITING) {
            throw new SpeechRecognizerException("the session is not requested (state " + state + ")");
        }
        if (ecoFile == null) {
            throw new SpeechRecognizerException("no grammar (eco) file");
        }
        stopListening();
        synchronized (Session.class) {
            listening = this;
        }
        timeout = thread.schedule(() -> heard(""), TIMEOUT_MS, TimeUnit.MILLISECONDS);
    }

    public synchronized void setSessionDetails(String details) throws SessionStateException {
        if (state == CLOSED) {
            throw new SessionStateException("the session is closed");
        }
    }

    public synchronized void closeSession(boolean playCancelPrompt) {
        stopListening();
        if (state != CLOSED) {
            changeState(CLOSED, null);
        }
    }

    /** Ends listening with what was heard ("" = nothing); false when it was no longer listening. */
    private synchronized boolean heard(final String words) {
        if (timeout == null) {
            return false;
        }
        stopListening();
        if (words.length() == 0) {
            changeState(WAITING, "noResponse");
        } else {
            thread.execute(() -> listener.recognized(words));
            changeState(WAITING, null);
        }
        return true;
    }

    private void stopListening() {
        if (timeout != null) {
            timeout.cancel(false);
            timeout = null;
        }
        synchronized (Session.class) {
            if (listening == this) {
                listening = null;
            }
        }
    }

    private void changeState(final int newState, final String reason) {
        state = newState;
        thread.execute(() -> listener.stateChanged(newState, reason));
    }
}
