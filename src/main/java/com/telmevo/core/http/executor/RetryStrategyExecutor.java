/*
 * Runs an Executable through AsyncExecutor and, when it fails, runs it again as the RetryStrategy
 * dictates. The callback hears only the first success or the outcome of the last attempt. Each
 * attempt is scheduled by RetryStrategyTask, which is also the returned TaskHandle. It tracks the
 * pending attempt or delay timer, so cancel reaches whichever one is waiting. A cancel that
 * arrives between attempts is applied as soon as the next one is recorded.
 */
package com.telmevo.core.http.executor;

import com.telmevo.core.scheduler.DelayedExecutor;
import com.telmevo.core.scheduler.RealTimeScheduler;

/**
 * will launch the specified Executable.
 * If the execution fails, the executable will launched again
 * until the number of retries is reached.
 */
public class RetryStrategyExecutor {

    private final RetryStrategy strategy;

    public RetryStrategyExecutor(RetryStrategy strategy) {
        this.strategy = strategy;
    }
    
    /**
     * Schedule with a specified deadline
     * @param ce the task to execute
     * @param deadline the deadline of each attempt
     * @return a handle to cancel the task
     */
    public TaskHandle execute(final CancelableExecutable ce, final Callback userCallback, RealTimeScheduler scheduler, long deadline) {
        TaskHandle handle = execute(ce.getExecutable(), userCallback, scheduler, deadline);
        
        return new ChainedTaskHandle(handle) {
            
            // Stops the retry chain, then lets the executable halt any work already running.
            public void cancel() {
                super.cancel();
                ce.cancel();
            }
        };
    }
    
    public TaskHandle execute(final Executable executable, final Callback userCallback, RealTimeScheduler scheduler, long deadline) {
        RetryStrategyTask task = new RetryStrategyTask();
        // Iteration 0 runs at once, with no delay.
        task.retry(0, executable, userCallback, scheduler, deadline);
        return task;
    }

    private class RetryStrategyTask implements TaskHandle {

        private final Object taskLock = new Object();
        /**
         * The pending attempt or delay timer. It is replaced each time a new one is scheduled and
         * is guarded by taskLock.
         */
        private TaskHandle currentTask;
        private boolean cancelled;
        /**
         * True once the final attempt is scheduled. Unless the task is cancelled, isDone can
         * report done only then.
         */
        private boolean lastTask;

        private void retry(final int iteration, final Executable executable,
                        final Callback userCallback, final RealTimeScheduler scheduler,
                        final long deadline) {

            final int retries = strategy.getRetries();
            // Iterations run from 0 to retries inclusive, so retries = 2 gives three attempts.
            if (iteration > retries) {
                // this should never happen
                userCallback.onFailure(new FailureInfo(new IllegalStateException("cannot give any result without trying")));
                return;
            }

            final long delay;
            // Attempt n (n ≥ 1) waits getDelay(n - 1) after the previous failure. With
            // SimpleRetryStrategy(2, 500), the attempts start after delays of 0, 500 and 500.
            if (iteration == 0) {
                delay = 0;
            } else {
                delay = strategy.getDelay(iteration - 1);
            }

            // The last attempt gets the user callback directly, so its failure is reported.
            // Earlier attempts get a wrapper that passes success on and retries on failure.
            if (iteration == retries) {
                async(delay, executable, userCallback, scheduler, deadline, true);
            } else {
                async(delay, executable, new Callback() {

                    public void onResult(Object result) {
                        userCallback.onResult(result);
                    }

                    public void onFailure(FailureInfo fi) {
                        // Runs on the thread that reported the failure and schedules the next
                        // attempt from there.
                        retry(iteration + 1, executable, userCallback, scheduler, deadline);
                    }
                }, scheduler, deadline, false);
            }
        }

        private void async(long delay, final Executable executable,
                        final Callback userCallback,
                        final RealTimeScheduler scheduler, 
                        final long deadline, final boolean lastTry) {

            // With no delay, the attempt is scheduled at once. Otherwise the delay timer is
            // recorded as current (not last) so cancel can stop it, and when the timer fires it
            // records the real attempt.
            if (delay == 0) {
                setCurrentTask(AsyncExecutor.getInstance().schedule(executable, userCallback, scheduler, deadline), lastTry);
            } else {
                setCurrentTask(DelayedExecutor.getInstance().schedule(new Runnable() {

                    public void run() {
                        setCurrentTask(AsyncExecutor.getInstance().schedule(executable, userCallback, scheduler, deadline), lastTry);
                    }
                }, delay, null, 0), false);
            }

        }

        private void setCurrentTask(TaskHandle task, boolean lastTask) {
            synchronized (taskLock) {
                this.currentTask = task;
                // Applies a cancel that came before this task was recorded, so a cancelled chain
                // does not go on with a newly scheduled attempt.
                if (cancelled) {
                    currentTask.cancel();
                }                
            }
            this.lastTask = lastTask;
        }

        public void cancel() {
            // The flag makes later setCurrentTask calls cancel their new task; the locked block
            // cancels whatever is pending now.
            cancelled = true;
            synchronized (taskLock) {
                if (currentTask != null) {
                    currentTask.cancel();
                }
            }
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public boolean isDone() {
            // After cancel, done means the pending task has finished. Otherwise the chain is done
            // only when the last attempt has finished.
            if (cancelled) {
                return currentTask.isDone();
            } else {
                return lastTask && currentTask.isDone();
            }
        }
    }
}
