/*
 * Helpers that wrap a synchronous IAction as an IAsyncAction. Each wrapper returns a Promise at
 * once and runs the action later on a chosen Executor, delivering the action's result or exception
 * to that promise. fromUI, fromScheduler and withDelay differ only in the executor they build.
 */
package com.telmevo.core.async;

import com.telmevo.core.scheduler.DelayedExecutor;
import com.telmevo.core.scheduler.DisplayExecutor;
import com.telmevo.core.scheduler.Executor;
import com.telmevo.core.scheduler.RealTimeScheduler;

public abstract class Action implements IAction {

	/**
	 * Identity action: it returns its input unchanged.
	 */
	public static final IAction NO_ACTION = new IAction() {

		@Override
		public Object doAction(Object o) throws Exception {
			return o;
		}
	};

	public static IAsyncAction fromUI(IAction action) {
		return fromExecutor(new DisplayExecutor(), action);
	}

	public static IAsyncAction fromScheduler(
    		final RealTimeScheduler scheduler, final long deadline, IAction action) {
    	return fromExecutor(new Executor() {
    		@Override
    		public void execute(Runnable r){
    			// The same deadline is passed to the scheduler on every execute call.
    			scheduler.schedule(r, deadline);
    		}
    	}, action);
	}

    public static IAsyncAction withDelay(final long delay,
    		final RealTimeScheduler scheduler, final long deadline, IAction action) {
    	return fromExecutor(new Executor() {
    		@Override
    		public void execute(Runnable r){
    			// The runnable first waits for the delay, then goes to the given scheduler with
    			// the given deadline.
    			DelayedExecutor.getInstance().schedule(r, delay, scheduler, deadline);
    		}
    	}, action);
    }

    public static IAsyncAction fromExecutor(final Executor executor,
    		final IAction action) {
        return new IAsyncAction() {

			@Override
			public Promise doAction(final Object input) {
				final Promise promise = new Promise();
				// The promise is returned before the runnable runs, so callers must register
				// callbacks on it. An exception from the action becomes a failed delivery and is
				// not thrown to the caller.
				executor.execute(new Runnable() {

					@Override
					public void run() {
						try {
					        Object result = action.doAction(input);
							promise.deliver(result);
						} catch (Exception e) {
							promise.deliverException(e);
						}
					}});
		        return promise;
			}};
    }
}
