package com.telmevo.core.async;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of an asynchronous step: a value or an exception, delivered once.
 * <br><br>
 * Only the first deliver, deliver() or deliverException counts; later ones are ignored. Every
 * callback passed to onDelivered is called exactly once: at delivery when registered before it,
 * or at once, on the registering thread, when registered after it. Callbacks registered before
 * delivery run on the delivering thread, in registration order, outside any lock.
 * <br>
 * Thread-safe: delivery usually comes from an executor thread while callbacks are registered
 * from another.
 */
public class Promise {

	private static final HULogger logger = HULoggerFactory.getLogger(Promise.class);

	private final Object lock = new Object();

	/** Guarded by lock. Once true, result, exception and failed never change. */
	private boolean delivered;

	private boolean failed;

	private Object result;

	private Exception exception;

	/** Callbacks waiting for delivery; guarded by lock, dropped at delivery. */
	private List pendingCallbacks = new ArrayList(2);

	public Promise() {
	}

	/**
	 * Delivers a successful result.
	 * @param v the result, may be null
	 */
	public void deliver(Object v) {
		settle(false, v, null);
	}

	/**
	 * Delivers a successful result with no value (null).
	 */
	public void deliver() {
		settle(false, null, null);
	}

	/**
	 * Delivers a failure.
	 * @param e the cause, passed to onFailure of the callbacks
	 */
	public void deliverException(Exception e) {
		settle(true, null, e);
	}

	/**
	 * Registers a callback to receive the outcome once.
	 * @param cb the callback
	 */
	void onDelivered(Callback cb) {
		synchronized (lock) {
			if (!delivered) {
				pendingCallbacks.add(cb);
				return;
			}
		}
		notify(cb);
	}

	private void settle(boolean failed, Object result, Exception exception) {
		List callbacks;
		synchronized (lock) {
			if (delivered) {
				logger.d("Promise already delivered, ignoring the new outcome");
				return;
			}
			this.delivered = true;
			this.failed = failed;
			this.result = result;
			this.exception = exception;
			callbacks = pendingCallbacks;
			pendingCallbacks = null;
		}
		for (int i = 0; i < callbacks.size(); i++) {
			notify((Callback)callbacks.get(i));
		}
	}

	/**
	 * Must be called only after delivery. A callback that throws is logged, so the callbacks after
	 * it still run.
	 */
	private void notify(Callback cb) {
		try {
			if (failed) {
				cb.onFailure(exception);
			} else {
				cb.onResult(result);
			}
		} catch (RuntimeException e) {
			logger.e("Promise callback failed", e);
		}
	}
}
