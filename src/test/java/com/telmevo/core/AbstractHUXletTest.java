/*
 * Fills both workers of the non-HTTP scheduler with tasks that block on a latch and queues a third
 * task behind them. It then clears all async tasks through a new HUXlet and only afterwards
 * releases the workers. The third task must never count down ran.
 */
package com.telmevo.core;

import com.telmevo.core.scheduler.Executors;
import com.telmevo.core.scheduler.RealTimeScheduler;
import com.telmevo.yelp.HUXlet;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import junit.framework.TestCase;

/**
 * clearAllAsyncTasks drops the tasks still queued on the HTTP, non-HTTP and async schedulers.
 */
public class AbstractHUXletTest extends TestCase {

    public void testClearAllAsyncTasksDropsQueuedNonHttpTasks() throws Exception {
        RealTimeScheduler nonHttp = Executors.getNonHttpTaskScheduler();
        final CountDownLatch busy = new CountDownLatch(2);
        final CountDownLatch release = new CountDownLatch(1);
        final CountDownLatch ran = new CountDownLatch(1);
        Runnable block = () -> {
            busy.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                // ends the task
            }
        };
        nonHttp.schedule(block, 0);
        nonHttp.schedule(block, 0);
        // busy reaches zero only once both blocking tasks are running, so the next task is sure to
        // wait in the queue rather than start.
        assertTrue(busy.await(5, TimeUnit.SECONDS)); // both workers are taken
        nonHttp.schedule(() -> ran.countDown(), 0);

        new HUXlet().clearAllAsyncTasks();
        release.countDown();
        // Even 500 ms after the workers are freed, the cleared task has not run.
        assertFalse(ran.await(500, TimeUnit.MILLISECONDS));
    }
}
