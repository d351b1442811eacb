/*
 * Stand-in for the head unit's platform API (javax.realtime): an event whose handlers run asynchronously when it fires.
 */
package javax.realtime;

import java.util.ArrayList;
import java.util.List;

public class AsyncEvent {

    private final List<AsyncEventHandler> handlers = new ArrayList<AsyncEventHandler>();

    public AsyncEvent() {
    }

    public synchronized void addHandler(AsyncEventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    /** Runs each handler's logic on a new thread and returns at once. */
    public void fire() {
        List<AsyncEventHandler> toRun;
        synchronized (this) {
            toRun = new ArrayList<AsyncEventHandler>(handlers);
        }
        for (final AsyncEventHandler handler : toRun) {
            new Thread(new Runnable() {
                public void run() {
                    handler.handleAsyncEvent();
                }
            }, "AsyncEventHandler").start();
        }
    }
}
