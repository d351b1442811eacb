package com.telmevo.core.http.executor;

/**
 * Lets one cancel or do other operations on an asynchronous task.
 */
public interface TaskHandle {
    
    /**
     * Expected to stop callbacks for the task, not necessarily the work already running.
     */
    void cancel();
    
    boolean isCancelled();
    
    boolean isDone();
}
