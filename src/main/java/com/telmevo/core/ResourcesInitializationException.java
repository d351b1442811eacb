package com.telmevo.core;

/**
 * Exception container that can be thrown in case of resource initialization
 * failure
 */
public class ResourcesInitializationException extends Exception {

	/**
	 * Serial version UID for object.
	 */
	private static final long serialVersionUID = 42L;
	
	/**
	 * Empty contructor
	 */
	public ResourcesInitializationException() {
		// Carries no message or cause; the failing file name appears only in the log written by
		// ResourceManager.
		super();
	}
	/**
	 * Constructor
	 * @param message exception detailed message
	 */
	public ResourcesInitializationException(String message) {
		super(message);
	}
}
