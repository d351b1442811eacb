package com.telmevo.core.http.executor;

/**
 * A TaskHandle that passes every call on to another handle.
 * <br>
 * Subclasses override {@link #cancel()} to cancel more than the inner task; they call
 * super.cancel() first so the inner task is cancelled as well.
 */
public class ChainedTaskHandle implements TaskHandle {

    private final TaskHandle inner;

    /**
     * @param inner the handle to delegate to; must not be null
     */
    public ChainedTaskHandle(TaskHandle inner) {
        this.inner = inner;
    }

    public void cancel() {
        inner.cancel();
    }

    public boolean isCancelled() {
        return inner.isCancelled();
    }

    public boolean isDone() {
        return inner.isDone();
    }
}
