/*
 * Timers that act after an interval, scheduled through the shared DelayedExecutor onto the
 * non-HTTP task scheduler. The create overload without a Runnable returns a periodic watchdog that
 * logs each expiry with its tag and a running count. The overload with a Runnable returns a
 * single-shot timer that runs it once. Both kinds keep the pending handle in taskHandle and cancel
 * any pending handle before scheduling, so calling start again does not stack timers.
 */
package com.telmevo.core.debug;

import com.telmevo.core.http.executor.TaskHandle;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.scheduler.DelayedExecutor;
import com.telmevo.core.scheduler.Executors;

public abstract class WatchDog {

	private static final HULogger logger = HULoggerFactory.getLogger(WatchDog.class);

	protected final String tag;
	protected final long interval;
	protected final DelayedExecutor delayedExecutor;
	protected TaskHandle taskHandle;

	public static WatchDog create(String tag, long interval){
		return new PeriodicWatchDog(tag, interval);
	}

	public static WatchDog create(String tag, long interval, Runnable r){
		return new SingleShotWatchDog(tag, interval, r);
	}

	protected WatchDog(String tag, long interval) {
		this.tag = tag;
		this.interval = interval;
		this.delayedExecutor = DelayedExecutor.getInstance();
	}

	public abstract void start();

	public abstract void stop();

	/**
	 * Setting the handle to null is what tells a running periodic task not to schedule its next
	 * run.
	 */
	protected void stopTaskIfNeeded() {
		if (taskHandle != null) {
			taskHandle.cancel();
			taskHandle = null;
		}
	}

	private static class PeriodicWatchDog extends WatchDog{

		public PeriodicWatchDog(String tag, long interval) {
			super(tag, interval);
		}

		@Override
		public void start() {
			reschedule(0);
		}

		@Override
		public synchronized void stop() {
			stopTaskIfNeeded();
		}

		/**
		 * Each run schedules the next, so expiries repeat every interval, counted from 0, until
		 * stop() clears the handle. The handle that just fired is cancelled before the new one is
		 * stored.
		 */
		private synchronized void reschedule(final int iteration) {
			stopTaskIfNeeded();
			taskHandle = delayedExecutor.schedule(new Runnable() {
				@Override
				public void run() {
					log(iteration);
					// The handle is checked under the same lock that stop() takes. If stop() gets
					// the lock first, it leaves the handle null and the chain ends; logging
					// happens before the lock is taken.
					synchronized (PeriodicWatchDog.this) {
						if (taskHandle != null) {
							reschedule(iteration + 1);
						}
					}
				}

			}, interval, Executors.getNonHttpTaskScheduler(), 0L);
		}

		protected void log(int iteration) {
			logger.d("expired watchdog {0} ({1})", new Object[]{tag, Integer.valueOf(iteration)});
		}
	}

	private static class SingleShotWatchDog extends WatchDog{

		private final Runnable r;

		protected SingleShotWatchDog(String tag, long interval, Runnable r) {
			super(tag, interval);
			this.r = r;
		}

		/**
		 * The handle stays set after the Runnable has run, and a later start cancels it and
		 * schedules a fresh run.
		 */
		@Override
		public void start() {
			stopTaskIfNeeded();			
			taskHandle = delayedExecutor.schedule(r, interval, Executors.getNonHttpTaskScheduler(), 0L);
		}

		@Override
		public void stop() {
			stopTaskIfNeeded();			
		}

	}
}
