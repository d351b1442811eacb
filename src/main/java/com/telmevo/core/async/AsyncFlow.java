/*
 * Chains asynchronous steps over Promise. Each operator registers a Callback on the current
 * promise and returns a new AsyncFlow around a fresh result promise, so every step is completed by
 * the previous step's callback. Values flow down through then, while failures skip the then steps
 * and pass on until a recover step turns them back into values. thenFinally runs in both cases,
 * and the parallel operators start several async actions from one upstream result.
 */
package com.telmevo.core.async;

public class AsyncFlow {

	private final Promise promise;

	public AsyncFlow(Promise promise) {
		this.promise = promise;
	}

	public static AsyncFlow create(IAsyncAction action, Object arg) {
		Promise promise = action.doAction(arg);
		return new AsyncFlow(promise);
	}

	/**
	 * The action runs inside the upstream promise's callback. If it throws, the returned flow
	 * fails; if the upstream fails, the failure passes through and the action is not called.
	 */
	public AsyncFlow then(final IAction action) {
		final Promise resultPromise = new Promise();
		promise.onDelivered(new Callback() {

			@Override
			public void onResult(Object v) {
				try {
					v = action.doAction(v);
				} catch (Exception e) {
					resultPromise.deliverException(e);
					return;
				}
				resultPromise.deliver(v);
			}

			@Override
			public void onFailure(Exception e) {
				resultPromise.deliverException(e);
			}});
		return new AsyncFlow(resultPromise);
	}

	public AsyncFlow then(final IAsyncAction action) {
		final Promise resultPromise = new Promise();
		promise.onDelivered(new Callback() {

			@Override
			public void onResult(Object result) {
				// The outer result is delivered only when the async action's own promise settles,
				// so the next step waits for that work.
				Promise newPromise = action.doAction(result);
				newPromise.onDelivered(new Callback() {

					@Override
					public void onResult(Object result) {
						resultPromise.deliver(result);
					}

					@Override
					public void onFailure(Exception e) {
						resultPromise.deliverException(e);
					}});
			}

			@Override
			public void onFailure(Exception e) {
				resultPromise.deliverException(e);
			}});
		return new AsyncFlow(resultPromise);
	}

	/**
	 * A success passes through unchanged. On failure the action receives the Exception as its
	 * input and its return value becomes a success; if the action throws, the flow fails with that
	 * new exception.
	 */
	public AsyncFlow recover(final IAction action) {
		final Promise resultPromise = new Promise();
		promise.onDelivered(new Callback() {

			@Override
			public void onResult(Object result) {
				resultPromise.deliver(result);
			}

			@Override
			public void onFailure(Exception e) {
	            Object result;
				try {
					result = action.doAction(e);
				} catch (Exception e1) {
					resultPromise.deliverException(e1);
					return;
				}
				resultPromise.deliver(result);
			}
		});
		return new AsyncFlow(resultPromise);
	}

	public AsyncFlow recover(final IAsyncAction action) {
		final Promise resultPromise = new Promise();
		promise.onDelivered(new Callback() {

			@Override
			public void onResult(Object result) {
				resultPromise.deliver(result);
			}

			@Override
			public void onFailure(Exception e) {
    			Promise newPromise = action.doAction(e);
    			newPromise.onDelivered(new Callback() {

					@Override
					public void onResult(Object result) {
						resultPromise.deliver(result);
					}

					@Override
					public void onFailure(Exception e) {
						resultPromise.deliverException(e);
					}
				});
			}
		});
		return new AsyncFlow(resultPromise);
	}

	/**
	 * The action receives null, not the result. If it throws, its exception replaces the original
	 * value or failure, so when both fail only the later exception is delivered.
	 */
	public AsyncFlow thenFinally(final IAction action) {
		final Promise resultPromise = new Promise();
		promise.onDelivered(new Callback() {

			@Override
			public void onResult(Object result) {
				try {
					action.doAction(null);
					resultPromise.deliver(result);
				} catch (Exception e) {
					resultPromise.deliverException(e);
				}
			}

			@Override
			public void onFailure(Exception e) {
				try {
					action.doAction(null);
					resultPromise.deliverException(e);
				} catch (Exception e1) {
					resultPromise.deliverException(e1);
				}
			}});
		return new AsyncFlow(resultPromise);
	}

	/**
	 * The async action is started but its promise is ignored. The next step therefore runs at once
	 * with deliver() and no value, and this flow never sees the action's outcome.
	 */
	public AsyncFlow inParallelWithNext(final IAsyncAction action) {
		final Promise resultPromise = new Promise();
		promise.onDelivered(new Callback() {

			@Override
			public void onResult(Object result) {
				action.doAction(result);
				resultPromise.deliver();
			}

			@Override
			public void onFailure(Exception e) {
				resultPromise.deliverException(e);
			}});
		return new AsyncFlow(resultPromise);
	}

	public AsyncFlow thenInParallel(final IAsyncAction[] actions) {
		final Promise resultPromise = new Promise();
		// One callback is shared by all branches. It counts successes under its own lock and
		// delivers once the count reaches actions.length. The first failure delivers the exception
		// and later failures are dropped. For example, with three actions giving two successes and
		// one failure, the flow fails once and the count stops at two. With an empty array no
		// branch runs and the result is never delivered.
		final Callback joinCallback = new Callback() {
					
			int count = 0;
			boolean failed = false;

			@Override
			public void onResult(Object result) {
				incrementAndDeliverIfNeeded();
			}

			private void incrementAndDeliverIfNeeded(){
				boolean deliver = false;
				synchronized(this){
					count++;
					if(count == actions.length) deliver = true;
				}
				// The delivery happens outside the lock, so the result's callbacks do not run
				// while the lock is held.
				if(deliver) resultPromise.deliver();
			}

			@Override
			public void onFailure(Exception e) {
				setFailedAndDeliverIfNeeded(e);								
			}

			private void setFailedAndDeliverIfNeeded(Exception e){
				boolean deliver = false;
				synchronized(this){
					if(!failed){
						failed = true;
						deliver = true;
					}
				}
				if(deliver) resultPromise.deliverException(e);
			}};
		promise.onDelivered(new Callback() {

			@Override
			public void onResult(Object result) {
				// Every action receives the same upstream result.
				Promise[] newPromise = new Promise[actions.length];
				for(int i = 0; i < actions.length; i++){
					newPromise[i] = actions[i].doAction(result);
					newPromise[i].onDelivered(joinCallback);
				}
			}

			@Override
			public void onFailure(Exception e) {
				resultPromise.deliverException(e);
			}});
		return new AsyncFlow(resultPromise);
	}

	/**
	 * Lets a reusable LocalFlow append its own steps to this flow and return the extended flow.
	 */
	public AsyncFlow locally(LocalFlow localFlow) {
		return localFlow.local(this);
	}

	public Promise getPromise(){
		return promise;
	}
}
