package com.telmevo.yelp.vr;

public class VRCancelEvent extends VREvent {

	/**
	 * Whether closing the session plays the cancel prompt.
	 */
	public final boolean sayCancel;

	public VRCancelEvent(boolean sayCancel) {
		this.sayCancel = sayCancel;
	}

	protected void accept(VRHandler handler) throws Exception {
		handler.handle(this);
	}

}
