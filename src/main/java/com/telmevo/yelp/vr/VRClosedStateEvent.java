package com.telmevo.yelp.vr;

public class VRClosedStateEvent extends VRStateChangeEvent {

	protected VRClosedStateEvent(int state, String reason) {
		super(state, reason);
	}

	/**
	 * Overridden so dispatch reaches the closed-state overload rather than the generic one.
	 */
	protected void accept(VRHandler handler) throws Exception {
		handler.handle(this);
	}

}
