package com.telmevo.core.scheduler;

import java.util.LinkedList;

/**
 * Lets at most size of its runnables run at once on the shared executor; the rest wait in FIFO
 * order in queue.
 */
public class VirtualPool {

	private final RealTimeScheduler executor;
	private final SynchronizedQueue queue;
	private final Semaphore sem;

	public VirtualPool(int size, RealTimeScheduler executor) {
		queue = new SynchronizedQueue();
		this.executor = executor;
		this.sem = new Semaphore(size);
	}

	public void execute(Runnable r) {
		queue.add(r);
		scheduleATry();
	}

	/**
	 * Each try runs at most one queued runnable. If no permit is free it does nothing; the runner
	 * holding a permit reschedules while queue is non-empty.
	 */
	private void scheduleATry() {
		executor.schedule(new Runnable() {
			public void run() {
				if (sem.tryAcquire()) {
					try {
						Runnable next = queue.poll();
						if (next != null) {
							next.run();
						}
					} finally {
						sem.release();
					}
					// Rescheduled after release so the freed permit can be taken again.
					if (!queue.isEmpty()) {
						scheduleATry();
					}
				}
			}
		}, 0);
	}

	private static class Semaphore {

		private int counter;

		public Semaphore(int counter) {
			this.counter = counter;
		}

		public synchronized void release() {
			counter++;
		}

		public synchronized boolean tryAcquire() {
			if (counter == 0) {
				return false;
			} else {
				counter--;
				return true;
			}
		}
	}

	private static class SynchronizedQueue {
		private final LinkedList q;

		public SynchronizedQueue() {
			q = new LinkedList();
		}

		public synchronized void add(Runnable r) {
			q.add(r);
		}

		public synchronized boolean isEmpty() {
			return q.isEmpty();
		}

		public synchronized Runnable poll() {
			if (q.isEmpty()) {
				return null;
			}
			return (Runnable) q.remove(0);
		}

	}
}
