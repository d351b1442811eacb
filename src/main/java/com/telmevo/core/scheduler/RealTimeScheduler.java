/*
 * A fixed pool of worker threads that take tasks from a shared BinaryHeap and run them. schedule
 * wraps a runnable in a RealTimeTask, and addTask pushes it under the queue lock and wakes one
 * waiting worker. Each worker blocks in waitForFirst, skips cancelled tasks and records the
 * running task in a thread-local read by getCurrentTask. Subclasses can override waitForFirst to
 * change when a task is released.
 */
package com.telmevo.core.scheduler;

import com.telmevo.core.http.executor.TaskHandle;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

public class RealTimeScheduler {

	private static HULogger logger = HULoggerFactory
			.getLogger(RealTimeScheduler.class);

	protected BinaryHeap queue = new BinaryHeap();
	private final Thread[] workerThread;
	private boolean interrupted = false;

	private static ThreadLocal currentTask = new ThreadLocal();

	private Runnable worker = new Runnable() {
		public void run() {
			while (!interrupted) {
				try {
					// Cleared before blocking, so getCurrentTask returns null while the worker is
					// idle.
					currentTask.set(null);

					RealTimeTask task = waitForFirst();
					if (!task.canceled) {
						currentTask.set(task);
						task.run();
					}
				} catch (Throwable e) {
					// catching every possible throwable keeps the
					// executor thread alive
				}
			}
			logger.t("finished");
		}
	};

	protected RealTimeScheduler(int workerNr, String name) {
		// A priority of -1 leaves each thread at its default priority.
		this(workerNr, name, -1);
	}

	protected RealTimeScheduler(int workerNr, String name, int prio) {
		workerThread = new Thread[workerNr];
		for (int i = 0; i < workerNr; i++) {
			workerThread[i] = new Thread(worker, name + "_" + i);
			if (prio != -1) {
				workerThread[i].setPriority(prio);
			}
			workerThread[i].start();
		}
	}

	public void setPriority(int prio) {
		for (int i = 0; i < workerThread.length; i++) {
			workerThread[i].setPriority(prio);
		}
	}

	public void shutdown() {
		interrupted = true;
		for (int i = 0; i < workerThread.length; i++) {
			// The interrupt breaks a worker out of queue.wait; the catch swallows the exception,
			// and the loop condition then ends the thread.
			workerThread[i].interrupt();
		}
	}

	public TaskHandle schedule(Runnable r, long delay) {
		RealTimeTask task = new RealTimeTask(r, delay);
		addTask(task);
		return task;
	}

	protected void addTask(RealTimeTask task) {
		synchronized (queue) {
			queue.add(task);
			queue.notify();
		}
	}

	/**
	 * Returns the earliest-deadline task as soon as any exists, without waiting for its deadline,
	 * so the delay here only orders tasks.
	 */
	protected RealTimeTask waitForFirst() throws InterruptedException {
		synchronized (queue) {
			RealTimeTask task;
			while ((task = queue.first()) == null) {
				queue.wait();
			}
			return queue.remove();
		}
	}

	public static TaskHandle getCurrentTask() {
		return (RealTimeTask) currentTask.get();
	}
	
	public void clearQueue() {
		synchronized (queue) {
			queue.clear();
		}
	}
}
