/*
 * Base event for session state changes, holding the numeric state and a reason. create picks a
 * subclass for states 1, 6 and 7, and any other state yields this plain type, which handlers
 * receive through the generic state-change overload.
 */
package com.telmevo.yelp.vr;

public class VRStateChangeEvent extends VREvent {

	public final int state;
	public final String reason;

	protected VRStateChangeEvent(int state, String reason) {
		this.state = state;
		this.reason = reason;
	}

	protected void accept(VRHandler handler) throws Exception {
		handler.handle(this);
	}

	public static VRStateChangeEvent create(int state, String reason) {
		// 1: requested, 6: waiting, 7: closed
		switch (state) {
		case 1:
			return new VRRequestedStateEvent(state, reason);
		case 6:
			return new VRWaitingStateEvent(state, reason);
		case 7:
			return new VRClosedStateEvent(state, reason);

		}
		return new VRStateChangeEvent(state, reason);
	}

}
