/*
 * Soft-button event that dispatches itself to the handler's matching overload.
 */
package com.telmevo.yelp.vr;

public class VRSoftButtonEvent extends VREvent {

	protected void accept(VRHandler handler) throws Exception {
		handler.handle(this);
	}

}
