package com.telmevo.commons.network;

import java.io.IOException;

/**
 * The Class NetworkUnavailableException.
 */
public class NetworkUnavailableException extends IOException {

	/**
	 * Instantiates a new network unavailable exception.
	 *
	 * @param message the message
	 */
	public NetworkUnavailableException(String message) {
		super(message);
	}
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	
}
