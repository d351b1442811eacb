/*
 * Step that starts work and returns at once with a Promise of its result.
 */
package com.telmevo.core.async;

public interface IAsyncAction {
	
	public Promise doAction(Object o);
	
}
