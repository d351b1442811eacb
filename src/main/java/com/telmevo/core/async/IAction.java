/*
 * Synchronous step that maps one input to one output; AsyncFlow turns anything it throws into a
 * failure.
 */
package com.telmevo.core.async;

public interface IAction {
	
	public Object doAction(Object o) throws Exception;
	
}
