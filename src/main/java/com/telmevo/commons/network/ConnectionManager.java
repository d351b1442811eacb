package com.telmevo.commons.network;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The Interface ConnectionManager.
 */
public interface ConnectionManager {

	public static final int READ = 1;
	public static final int WRITE = 2;
	public static final int READ_WRITE = 3;

	/**
	 * Open.
	 *
	 * @param url the url
	 * @param readWrite the read write
	 * @param timeouts the timeouts
	 * @return the object
	 * @throws Exception the exception
	 */
	public abstract Object open(String url, int readWrite, boolean timeouts)
			throws Exception;

	/**
	 * Sets the request property.
	 *
	 * @param connection the connection
	 * @param header the header
	 * @param value the value
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public abstract void setRequestProperty(Object connection, String header,
			String value) throws IOException;

	/**
	 * Sets the request method.
	 *
	 * @param connection the connection
	 * @param post the post
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public abstract void setRequestMethod(Object connection, int post)
			throws IOException;

	/**
	 * Post request body.
	 *
	 * @param connection the connection
	 * @param body the body
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public abstract void postRequestBody(Object connection, byte[] body)
			throws IOException;

	/**
	 * Gets the response code.
	 *
	 * @param connection the connection
	 * @return the response code
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public abstract int getResponseCode(Object connection) throws IOException;

	/**
	 * Open input stream.
	 *
	 * @param connection the connection
	 * @return the data input stream
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public abstract DataInputStream openInputStream(Object connection)
			throws IOException;

	/**
	 * Gets the length.
	 *
	 * @param connection the connection
	 * @return the length
	 */
	public abstract long getLength(Object connection);

	/**
	 * Close connection.
	 *
	 * @param connection the connection
	 */
	public abstract void closeConnection(Object connection);

	public abstract Hashtable getResponseHeaders(Object connection)
			throws Exception;

}
