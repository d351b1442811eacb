package com.telmevo.core.pcf;

/**
 * Exception indicating that a request to the PCF service was made but no connection is available.
 * 
 */
public class PcfConnectionNotAvailableException extends Exception {

	private static final long serialVersionUID = 2067886622909925538L;

	/**
	 * Default message used by connect() when no Connectivity exists or connecting fails.
	 */
	public PcfConnectionNotAvailableException() {
		super("PCF connection not available. Possibly, PCF client was not started on the phone.");
	}

	public PcfConnectionNotAvailableException(String s) {
		super(s);
	}

	public PcfConnectionNotAvailableException(Throwable t) {
		super(t);
	}

	public PcfConnectionNotAvailableException(String s, Throwable t) {
		super(s, t);
	}
}
