/*
 * Checked exception carrying the non-zero status that ModelParserUtils read from a response's
 * results/status.
 */
package com.telmevo.core.http.model;

public class BadTgtResponseException extends Exception {
	
	private static final long serialVersionUID = -7874252135791970498L;
	
	public int status;

	public BadTgtResponseException(int status) {
		super("Response status is not ok: " + status);
		this.status = status;
	}

	public int getStatus() {
		return status;
	}

}
