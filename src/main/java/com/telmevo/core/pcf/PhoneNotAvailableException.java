/*
 * Checked exception signalling that the phone cannot be reached. The no-argument constructor uses
 * a fixed message, and the rest delegate unchanged to Exception.
 */
package com.telmevo.core.pcf;

public class PhoneNotAvailableException extends Exception {

	private static final long serialVersionUID = 5708738442862943032L;

	
	public PhoneNotAvailableException() {
		super("Phone not available");
	}
	
	public PhoneNotAvailableException(String message, Throwable cause) {
		super(message, cause);
	}

	public PhoneNotAvailableException(String message) {
		super(message);
	}

	public PhoneNotAvailableException(Throwable cause) {
		super(cause);
	}
}
