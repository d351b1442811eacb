/*
 * Stand-in for the head unit's platform API (javax.realtime): logic released when an AsyncEvent fires.
 */
package javax.realtime;

public class AsyncEventHandler {

    private final Runnable logic;

    public AsyncEventHandler(Runnable logic) {
        this.logic = logic;
    }

    /** Runs the logic; AsyncEvent calls it on a thread of its own. */
    void handleAsyncEvent() {
        if (logic != null) {
            logic.run();
        }
    }
}
