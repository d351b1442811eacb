package com.telmevo.core;

public class BuildConfig {
	public final static boolean DEBUG = true;

	private final static int VP4 =  0;
	private final static int VP2 =  1;
	private final static int PLATFORM = VP4;

	public static boolean isVP4() {
		return 	BuildConfig.PLATFORM == BuildConfig.VP4;
	}

	public static boolean isVP2() {
		return 	BuildConfig.PLATFORM == BuildConfig.VP2;
	}
}
