package com.telmevo.core.http.executor;

/**
 * Callback for async tasks
 */
public interface Callback {

    /**
     * For async runs this is called at most once per task, and not at all after cancellation.
     */
    void onResult(Object result);

    void onFailure(FailureInfo fi);
}
