package com.telmevo.yelp.vr;

public abstract class VREvent {

	/**
	 * Calls the handler's overload for the event's own type.
	 */
	protected abstract void accept(VRHandler handler) throws Exception;

}
