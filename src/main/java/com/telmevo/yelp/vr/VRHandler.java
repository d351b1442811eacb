package com.telmevo.yelp.vr;

/**
 * Visitor over the VR events: each event's accept calls the overload for its own type.
 */
public interface VRHandler {

	void handle(VRCancelEvent event) throws Exception;

	void handle(VRRequestedStateEvent event) throws Exception;

	void handle(VRWaitingStateEvent event) throws Exception;

	void handle(VRClosedStateEvent event) throws Exception;

	void handle(VRStateChangeEvent event) throws Exception;

	void handle(VRSoftButtonEvent event) throws Exception;

}
