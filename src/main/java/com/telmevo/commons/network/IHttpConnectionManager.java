package com.telmevo.commons.network;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public interface IHttpConnectionManager {

	/** The Constant METHOD_GET. */
	public static final String METHOD_GET = "GET";

	/** The Constant METHOD_POST. */
	public static final String METHOD_POST = "POST";

	/**
	 * Open.
	 *
	 * @param url the url
	 * @return the object
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	Object open(String url) throws IOException;

	/**
	 * Sets the method.
	 *
	 * @param connection the connection
	 * @param method the method
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	void setMethod(Object connection, String method) throws IOException;

	/**
	 * Sets the connect timeout.
	 *
	 * @param connection the connection
	 * @param timeout the timeout
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	void setConnectTimeout(Object connection, int timeout) throws IOException;

	/**
	 * Sets the read timeout.
	 *
	 * @param connection the connection
	 * @param timeout the timeout
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	void setReadTimeout(Object connection, int timeout) throws IOException;

	/**
	 * Sets a request header.
	 *
	 * @param connection the connection
	 * @param property the property
	 * @param value the value
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	void setRequestHeader(Object connection, String property, String value) throws IOException;

	/**
	 * Sets the content encoding.
	 *
	 * @param connection the connection
	 * @param value the value
	 * @throws Exception the exception
	 */
	void setContentEncoding(Object connection, String value) throws Exception;

	/**
	 * Gets the output stream.
	 *
	 * @param connection the connection
	 * @return the output stream
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	OutputStream getOutputStream(Object connection) throws IOException;

	/**
	 * Gets the response code.
	 *
	 * @param connection the connection
	 * @return the response code
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	int getResponseCode(Object connection) throws IOException;

	/**
	 * Gets the response message.
	 *
	 * @param connection the connection
	 * @return the response message
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	String getResponseMessage(Object connection) throws IOException;

	/**
	 * Gets the content type.
	 *
	 * @param connection the connection
	 * @return the content type
	 * @throws Exception the exception
	 */
	String getContentType(Object connection) throws Exception;
	

	/**
	 * Gets the content encoding.
	 *
	 * @param connection the connection
	 * @return the content encoding
	 * @throws Exception the exception
	 */
	String getContentEncoding(Object connection)throws Exception;
	
	/**
	 * Gets the content length.
	 *
	 * @param connection the connection
	 * @return the content length
	 * @throws Exception the exception
	 */
	long getContentLength(Object connection) throws Exception;

	/**
	 * Gets the response headers.
	 *
	 * @param connection the connection
	 * @return the response headers
	 * @throws Exception the exception
	 */
	Hashtable getResponseHeaders(Object connection) throws Exception;

	/**
	 * Gets the input stream.
	 *
	 * @param connection the connection
	 * @return the input stream
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	InputStream getInputStream(Object connection) throws IOException;

	/**
	 * Close connection.
	 *
	 * @param connection the connection
	 */
	void closeConnection(Object connection);

	/**
	 * Checks if is platform redirect enabled.
	 *
	 * @return true, if is platform redirect enabled
	 */
	boolean isPlatformRedirectEnabled();

	/**
	 * Sets the platform redirect.
	 *
	 * @param platformRedirect the new platform redirect
	 */
	void setPlatformRedirect(boolean platformRedirect);

	void postRequestBody(Object conn, byte[] body) throws IOException;

}
