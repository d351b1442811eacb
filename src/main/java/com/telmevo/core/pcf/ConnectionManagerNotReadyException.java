/*
 * Checked exception for a missing connection manager. The no-argument form supplies a fixed
 * message, and the others pass message and cause straight to Exception.
 */
package com.telmevo.core.pcf;

public class ConnectionManagerNotReadyException extends Exception {

	private static final long serialVersionUID = 4015510829146073089L;

	public ConnectionManagerNotReadyException() {
		super("Connection manager is null.");
	}

	public ConnectionManagerNotReadyException(String msg) {
		super(msg);
	}
	
	public ConnectionManagerNotReadyException(Throwable cause) {
		super(cause);
	}
	
	public ConnectionManagerNotReadyException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
