package com.telmevo.yelp.vr;

/**
 * Port query for offboard VR over the phone connection (PCF). Only VRSessionLogic calls it, and
 * only when the embedded modem is off, which this app never sets.
 */
public class PCFClient {

	private PCFClient() {
	}

	/**
	 * There is no PCF client for VR in this program, so the query always fails.
	 */
	public static String queryPortNumber(String lang) throws Exception {
		throw new WrongPCFClientException("no PCF client for VR (lang " + lang + ")");
	}

}
