package com.telmevo.core;

/**
 * HUThreadStat class
 * <p>
 * Object that holds a snapshot of the thread counters
 * <p>
 * see HUThreadFactory#getStats()
 */
public class HUThreadStat {
	/** number of threads that have been started */
	public int starts;

	/** number of threads that have been started and not yet finished */
	public int current;

	/** maximum number of threads that have been executing at any one point in time */
	public int max;

	/** number of threads that terminated because of an exception */
	public int failures;

	/**
	 * Constructor; Initialize all variables to zero
	 */
	public HUThreadStat() {
		// This holds a copy made by getStats, so these fields are only set once when filled in.
		starts = 0;
		current = 0;
		max = 0;
		failures = 0;
	}
}
