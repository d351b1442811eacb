/*
 * Handlers that AsyncFlow passes to Promise.onDelivered to receive a value or an exception.
 */
package com.telmevo.core.async;

interface Callback {
	void onResult(Object v);
	void onFailure(Exception e);
}
