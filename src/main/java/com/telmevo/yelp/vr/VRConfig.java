package com.telmevo.yelp.vr;

/**
 * Grammar (eco) file names per VR language. Every language uses the same files.
 */
public class VRConfig {

	public static final String OFFBOARD_ECO_FILE = "offboard.eco";
	public static final String SEARCH_ECO_FILE = "search.eco";

	private VRConfig() {
	}

	public static String getEcoFileName(String lang) {
		return OFFBOARD_ECO_FILE;
	}

	public static String getSearchEcoFileName(String lang) {
		return SEARCH_ECO_FILE;
	}

}
