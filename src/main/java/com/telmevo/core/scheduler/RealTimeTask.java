/*
 * A schedulable unit that turns a relative delay into an absolute deadline and compares by that
 * deadline, so the heap puts the earliest first. It also serves as the TaskHandle given to
 * callers. cancel only sets a flag that workers check before running the task.
 */
package com.telmevo.core.scheduler;

import com.telmevo.core.http.executor.TaskHandle;

public class RealTimeTask implements Comparable, Runnable, TaskHandle {

	long deadline;
	protected final Runnable userRunnable;
	protected volatile boolean canceled;
	private boolean done;

	public RealTimeTask(long ms) {
		userRunnable = null;
		setDeadLine(ms);
	}

	public RealTimeTask(Runnable runnable, long ms) {
		userRunnable = runnable;
		setDeadLine(ms);
	}

	public int compareTo(Object task) {
		// The sign of the long difference is used rather than casting it to int, which could
		// overflow.
		long delta = this.deadline - ((RealTimeTask) task).deadline;
		if (delta < 0) {
			return -1;
		} else if (delta > 0) {
			return 1;
		} else {
			return 0;
		}
	}

	public void setDeadLine(long ms) {
		this.deadline = System.currentTimeMillis() + ms;
	}

	public void run() {
		try {
			if (userRunnable != null) {
				userRunnable.run();
			}
		} finally {
			// Set in finally, so isDone becomes true even when the runnable throws.
			done = true;
		}
	}

	public void cancel() {
		canceled = true;
	}

	public boolean isCancelled() {
		return canceled;
	}

	public boolean isDone() {
		return done;
	}

}
