package com.telmevo.yelp.vr;

public class VRRequestedStateEvent extends VRStateChangeEvent {

	protected VRRequestedStateEvent(int state, String reason) {
		super(state, reason);
	}

	/**
	 * Overridden so dispatch reaches the requested-state overload rather than the generic one.
	 */
	protected void accept(VRHandler handler) throws Exception {
		handler.handle(this);
	}

}
