package com.telmevo.yelp.vr;

import kona.speech.vr.Session;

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

	/**
	 * The requested, waiting and closed states map to subclasses, so handlers get the matching
	 * overload. Any other state gives a plain VRStateChangeEvent.
	 */
	public static VRStateChangeEvent create(int state, String reason) {
		switch (state) {
		case Session.REQUESTED:
			return new VRRequestedStateEvent(state, reason);
		case Session.WAITING:
			return new VRWaitingStateEvent(state, reason);
		case Session.CLOSED:
			return new VRClosedStateEvent(state, reason);

		}
		return new VRStateChangeEvent(state, reason);
	}

}
