/*
 * Lazily builds three shared RealTimeScheduler pools: two threads for HTTP work, two for other
 * work and one for async tasks. Each getter is a synchronized static method, so each pool is built
 * at most once and the same instance is returned afterwards. Every pool takes its thread priority
 * from SystemInfo.getXletThreadPrio.
 */
package com.telmevo.core.scheduler;

import com.telmevo.core.SystemInfo;

public class Executors {

	private static final int HTTP_THREADS_NR = 2;
	private static final int NON_HTTP_THREADS_NR = 2;
	private static final int ASYNC_THREADS_NR = 1;

	private static final String HTTP_THREADS_NAME = "TGTCore-HttpThread";
	private static final String NON_HTTP_THREADS_NAME = "TGTCore-NotHttpThread";
	private static final String ASYNC_THREADS_NAME = "TGTCore-AsyncTaskThread";

	/**
	 * Because this is true, the first two getters read the xlet priority directly;
	 * getThreadsPriority returns the same value in any case.
	 */
	private static final boolean USE_XLET_PRIORITY = true;

	private static RealTimeScheduler httpTaskScheduler;
	private static RealTimeScheduler nonHttpTaskScheduler;
	private static RealTimeScheduler asyncTaskScheduler;

	public synchronized static RealTimeScheduler getHttpTaskScheduler() {
		if (httpTaskScheduler == null) {

			int prio = USE_XLET_PRIORITY ? SystemInfo.getXletThreadPrio()
					: getThreadsPriority();
			httpTaskScheduler = new RealTimeScheduler(HTTP_THREADS_NR,
					HTTP_THREADS_NAME, prio);
		}
		return httpTaskScheduler;
	}

	public synchronized static RealTimeScheduler getNonHttpTaskScheduler() {
		if (nonHttpTaskScheduler == null) {
			int prio = USE_XLET_PRIORITY ? SystemInfo.getXletThreadPrio()
					: getThreadsPriority();
			nonHttpTaskScheduler = new RealTimeScheduler(NON_HTTP_THREADS_NR,
					NON_HTTP_THREADS_NAME, prio);
		}
		return nonHttpTaskScheduler;
	}

	public synchronized static RealTimeScheduler getAsyncTaskScheduler() {
		if (asyncTaskScheduler == null) {
			int prio = getThreadsPriority();
			asyncTaskScheduler = new RealTimeScheduler(ASYNC_THREADS_NR,
					ASYNC_THREADS_NAME, prio);
		}
		return asyncTaskScheduler;
	}

	public static int getThreadsPriority() {
		return SystemInfo.getXletThreadPrio();
	}

}
