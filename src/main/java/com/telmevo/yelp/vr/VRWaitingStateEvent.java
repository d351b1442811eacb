/*
 * State-change subtype whose accept selects the handler's waiting-state overload.
 */
package com.telmevo.yelp.vr;

public class VRWaitingStateEvent extends VRStateChangeEvent {

	protected VRWaitingStateEvent(int state, String reason) {
		super(state, reason);
	}

	protected void accept(VRHandler handler) throws Exception {
		handler.handle(this);
	}

}
