package com.telmevo.core;

/**
 * HUThreadFactory class.
 * <p></p>
 * see {@link #getInstance()}
 */
public class HUThreadFactory {
	/** number of threads that have been started */
	private int starts;

	/** number of threads that have been started and not yet finished */
	private int current;

	/** maximum number of threads that have been executing at any one point in time */
	private int max;

	/** number of threads that terminated because of an exception */
	private int failures;

	/**
	 * Gets the {@link HUThreadFactory} Singleton instance.
	 *
	 * @return the {@link HUThreadFactory} singleton instance.
	 */
	public static HUThreadFactory getInstance() {
		return LazyHolder.INSTANCE;
	}
	
	/**
     * Constructor. Initialize thread stats to zeroes.
     */
	private HUThreadFactory() {
		starts = 0;
		current = 0;
		max = 0;
		failures = 0;
	}

	/**
	 * Construct a new {@link HUThread} object.
	 * <p><strong>NOTE:</strong> it does not start the thread.</p>
	 *
	 * @param runnable the Runnable
	 * @return The new {@link HUThread}
	 */
	public HUThread newThread(Runnable runnable) {
		// Counting starts only when the thread runs, not when it is created here.
		return new HUThread(runnable);
	}

	/**
	 * Construct a new named HUThread object.
	 * <p><strong>NOTE:</strong> it does not start the thread.</p>
	 * 
	 * @param runnable the Runnable
	 * @param name the thread's name
	 * 
	 * @return The new {@link HUThread}
	 */
	public HUThread newThread(Runnable runnable, String name) {
		return new HUThread(runnable, name);
	}

	/**
	 * Returns statistics about the thread creation
	 * @return HUThreadStat object with statistics
	 */
	public synchronized HUThreadStat  getStats() {
		// The returned object is a copy and does not change as threads start or end.
		HUThreadStat stat = new HUThreadStat();
		stat.starts = starts;
		stat.current = current;
		stat.max = max;
		stat.failures = failures;
		return stat;
	}


	/**
	 * Increse the thread start counter and the number of current running threads
	 */
	public synchronized void incrementStarts() {
		// Raising current and checking max in one synchronized call keeps the peak exact. With
		// three threads running, current and max are 3. After one ends, current is 2 and max stays
		// 3.
		starts++;
		current++;
		if(current > max) {
			max = current;
		}
	}

	/**
	 * Increment the number of thread failures
	 */
	public synchronized void incrementFailures() {
		failures++;
	}

	/**
	 * Decrement the number of threads still running
	 */
	public synchronized void decrementCurrent() {
		current--;
	}

	
	/**
	 * The Class LazyHolder.
	 */
	private static class LazyHolder {
		/**
		 * Created on the first getInstance call. Class initialization makes this single-instance
		 * across threads.
		 */
		private static final HUThreadFactory INSTANCE =
				new HUThreadFactory();
	}

}
