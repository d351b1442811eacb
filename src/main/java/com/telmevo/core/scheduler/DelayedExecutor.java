/*
 * A single-thread singleton scheduler. Its tasks wait in deadline order until they are due, then
 * either run their runnable on that thread or hand it to another RealTimeScheduler with a second
 * delay. The overridden waitForFirst holds the earliest task until its deadline. Cancelling marks
 * the task and also cancels any handle it has already forwarded.
 */
package com.telmevo.core.scheduler;

import com.telmevo.core.http.executor.TaskHandle;

public class DelayedExecutor {
	private static final int WORKERS_NR = 1;
	private static final String THREAD_NAME = "TGTCore-DelayedExecutorThread";

	private final DelayedExecutorImpl impl;

	public static DelayedExecutor getInstance() {
		return LazyHolder.INSTANCE;
	}

	private static class LazyHolder {
		private static final DelayedExecutor INSTANCE = new DelayedExecutor(WORKERS_NR);
	}

	private DelayedExecutor(int workerNr) {
		impl = new DelayedExecutorImpl(workerNr, THREAD_NAME);
	}

	public TaskHandle schedule(Runnable r, long delay, RealTimeScheduler scheduler, long secondDeadLine) {
		return impl.schedule(r, delay, scheduler, secondDeadLine);
	}

	private static class DelayedExecutorImpl extends RealTimeScheduler {

		protected DelayedExecutorImpl(int workerNr, String name) {
			super(workerNr, name);
		}

		public TaskHandle schedule(Runnable r, long delay) {
			// With a null scheduler, run falls back to executing the runnable on this thread.
			return schedule(r, delay, null, delay);
		}

		public TaskHandle schedule(Runnable r, long delay, RealTimeScheduler scheduler, long secondDeadLine) {
			RealTimeTask task = new DelayedTask(r, delay, scheduler,
					secondDeadLine);
			addTask(task);
			return task;
		}

		/**
		 * Unlike the base version, this blocks until the earliest task is due.
		 */
		protected RealTimeTask waitForFirst() throws InterruptedException {
			synchronized (queue) {
				RealTimeTask task;
				while ((task = queue.first()) == null) {
					queue.wait();
				}
				// The loop rereads first() after every wait, because addTask's notify may have put
				// an earlier task at the root. For a deadline 500 ms ahead it waits up to 500 ms,
				// loops, and leaves once the delay reaches 0. A cancelled root leaves at once, and
				// the worker then drops it.
				while (true) {
					task = queue.first();
					if (!task.canceled) {
						long delay = Math.max(0, task.deadline
								- System.currentTimeMillis());
						if (delay > 0) {
							queue.wait(delay);
						}

						if (delay > 0) {
							continue;
						}
					}
					break;
				}
				return queue.remove();
			}
		}

		/**
		 * Delayed tasks that work as micro-schedulers on the destination
		 * schedulers
		 */
		static class DelayedTask extends RealTimeTask {

			private final long secondDeadLine;
			private final RealTimeScheduler scheduler;
			private TaskHandle task;

			public DelayedTask(Runnable r, long delay,
					RealTimeScheduler scheduler, long secondDeadLine) {
				super(r, delay);
				this.scheduler = scheduler;
				this.secondDeadLine = secondDeadLine;
			}

			public void run() {
				if (scheduler != null) {
					task = scheduler.schedule(userRunnable, secondDeadLine);
					// If cancel ran before task was assigned, it found task null; this check
					// cancels the forwarded handle in that case.
					if (canceled) {
						task.cancel();
					}
				} else {
					super.run();
				}
			}

			public void cancel() {
				this.canceled = true;
				if (task != null) {
					task.cancel();
				}
			}

		}

	}

	public void shutdown() {
		impl.shutdown();
	}
}
