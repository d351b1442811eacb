/*
 * Reusable fragment that takes a flow and returns it extended; AsyncFlow.locally applies it.
 */
package com.telmevo.core.async;

public interface LocalFlow {

	public AsyncFlow local(AsyncFlow input);
}
