package com.telmevo.core;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

/**
 * A thread wrapper class. This class implements
 * thread counting and shows stats for current thread utilization.
 * <br><br>
 * Call start() to start thread execution, which will in turn
 * call the run() method from the Runnable, passed to constructor
 */
public class HUThread {
	/** HUThread's logger instance */
	private static HULogger logger =
    		HULoggerFactory.getLogger(HUThread.class);

	/** Encapsulated Thread instance */
	private Thread thread;

	/**
	 * Constructor
	 * @param runnable the Runnable
	 */
	public HUThread(Runnable runnable) {
		// Every run goes through HUThreadRunnable so it is counted in the HUThreadFactory stats.
		thread = new Thread(new HUThreadRunnable(runnable));
	}

	/**
	 * Constructor
	 * @param runnable the Runnable
	 * @param name the thread name
	 */
	public HUThread(Runnable runnable, String name) {
		thread = new Thread(new HUThreadRunnable(runnable), name);
	}

	/**
	 * Start the thread
	 * @exception IllegalThreadStateException
	 */
	public void start() throws IllegalThreadStateException {
		// Thread.start may be called once. A second call throws IllegalThreadStateException.
		thread.start();
	}

	/**
	 * Interrupt the thread
	 */
	public void interrupt() {
        thread.interrupt();
	}

	/**
	 * Print the stats of currently running threads
	 */
	private static void printStat() {
		// getStats copies all counters under the factory lock, so the printed values belong
		// together.
		HUThreadStat stat = HUThreadFactory.getInstance().getStats();
    	StringBuffer sb = new StringBuffer();
		sb.append("current = ");
		sb.append(stat.current);
		sb.append(", max = ");
		sb.append(stat.max);
		sb.append(", starts = " + stat.starts);
		sb.append(", exceptions = " + stat.failures);
		logger.t(sb.toString());
	}

	/**
	 * Query the Thread to see if it is still alive
	 * @return true if the thread is alive
	 */
	public boolean isAlive() {
		return thread.isAlive();
	}

	/**
	 * Runnable for encapsulation and thread counting
	 */
	private static class HUThreadRunnable implements Runnable {
		/**
		 * The runnable that this object is going to run
		 */
		private final Runnable userRunnable; 

		/**
		 * Constructor
		 * @param runnable the Runnable
		 */
		public HUThreadRunnable(Runnable runnable) {
			userRunnable = runnable;
		}

		/**
		 * Execute the Runnable's run method
		 */
		public void run() {
			HUThreadFactory threadFactory = HUThreadFactory.getInstance();
			threadFactory.incrementStarts();
			try {
				logger.t("Started Thread: {0}", Thread.currentThread().toString());
				// Exceptions and errors from the runnable are logged and counted as failures rather
				// than escaping the thread.
				userRunnable.run();
				logger.t("Finished Thread: {0}", Thread.currentThread().toString());
			} catch (Throwable e) {
				logger.e("Unhandled exception in the thread: {0}", Thread.currentThread().toString(), e);

				synchronized(HUThread.class) {
					threadFactory.incrementFailures();
				}
			}
			// This is reached after a normal finish and after a caught Throwable, so current goes
			// back down in both cases.
			threadFactory.decrementCurrent();

			// Stats are logged at trace level after every counted thread ends.
			printStat();
		}
	}
}
