/*
 * Runs Executables on a RealTimeScheduler and reports each outcome to a Callback. The execute
 * overloads wrap the caller's callback in a UICallback and use the async task scheduler with the
 * default deadline. schedule wraps the work in a Runnable whose run() calls executeTask on the
 * scheduler's thread. For a CancelableExecutable, the returned handle also passes cancel on to the
 * executable, so work already running can stop.
 */
package com.telmevo.core.http.executor;

import com.telmevo.core.scheduler.Executors;
import com.telmevo.core.scheduler.RealTimeScheduler;

/**
 * Handles asynchronous tasks execution
 */
public class AsyncExecutor {

    /**
     * 10 * 1000 = 10000, passed as the scheduler deadline by both execute overloads.
     */
    private static final long DEFAULT_DEADLINE = 10 * 1000;

    public static AsyncExecutor getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built on the first getInstance() call, and class initialization
     * guarantees a single instance.
     */
    private static class LazyHolder {
        private static final AsyncExecutor INSTANCE = new AsyncExecutor();
    }

    private AsyncExecutor() {
    }

    public TaskHandle execute(final Executable executable, final Callback userCallback) {
        return schedule(executable, new UICallback(userCallback),
                        Executors.getAsyncTaskScheduler(),
                        DEFAULT_DEADLINE); 
    }
    
    public TaskHandle execute(final CancelableExecutable ce, final Callback userCallback) {
        return schedule(ce, new UICallback(userCallback),
                        Executors.getAsyncTaskScheduler(),
                        DEFAULT_DEADLINE); 
    }

    public TaskHandle schedule(final CancelableExecutable ce, final Callback userCallback, RealTimeScheduler scheduler, long deadline) {
        TaskHandle handle = schedule(ce.getExecutable(), userCallback, scheduler, deadline);
        
        return new ChainedTaskHandle(handle) {
            
            @Override
            public void cancel() {
                // Cancels the scheduled task first, then tells the executable to stop any work
                // already in progress.
                super.cancel();
                ce.cancel();
            }
        };
    }
    
    public TaskHandle schedule(final Executable executable, final Callback userCallback, RealTimeScheduler scheduler, long deadline) {
        return scheduler.schedule(new Runnable() {  
                                
                                     @Override
                                    public void run() {                                    
                                        executeTask(executable, userCallback);                                        
                                    }
                                              
        }, deadline);
    }

    private void executeTask(Executable executable, Callback c) {
        // Handle of the task running on this thread. It is checked after execute returns, so a
        // task cancelled meanwhile still runs but never calls back.
        TaskHandle task = RealTimeScheduler.getCurrentTask();
        try {
                                       
            Object result = executable.execute();
            if (!task.isCancelled()) {
                c.onResult(result);
            }
            
        } catch (Exception e) {
            if (!task.isCancelled()) {
                c.onFailure(new FailureInfo(e));    
            }            
        }
    }

}
