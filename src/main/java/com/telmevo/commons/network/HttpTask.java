package com.telmevo.commons.network;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The Interface HttpTask.
 */
public interface HttpTask {
	
	/**
	 * The Interface ResponseHandler.
	 */
	public interface ResponseHandler{
		
		/**
		 * Handle http response.
		 *
		 * @param task the task
		 */
		public void handleHttpResponse(HttpTask task);
	}

	/**
	 * Sync execute.
	 *
	 * @throws InterruptedException the interrupted exception
	 */
	public abstract void syncExecute() throws InterruptedException;

	/**
	 * Execute.
	 */
	public abstract void execute();

	/**
	 * Gets the url.
	 *
	 * @return the url
	 */
	public abstract String getUrl();

	/**
	 * Sets the url.
	 *
	 * @param url the new url
	 */
	public abstract void setUrl(String url);

	/**
	 * Fail.
	 *
	 * @param error the error
	 */
	public abstract void fail(Object error);

	/**
	 * Gets the method.
	 *
	 * @return the method
	 */
	public abstract String getMethod();

	/**
	 * Sets the method.
	 *
	 * @param method the new method
	 */
	public abstract void setMethod(String method);

	/**
	 * Gets the headers.
	 *
	 * @return the headers
	 */
	public abstract Hashtable getHeaders();

	/**
	 * Gets the post body.
	 *
	 * @return the post body
	 */
	public abstract byte[] getPostBody();

	/**
	 * Sets the post body.
	 *
	 * @param body the new post body
	 */
	public abstract void setPostBody(byte[] body);

	/**
	 * Sets the response code.
	 *
	 * @param responseCode the new response code
	 */
	public abstract void setResponseCode(int responseCode);

	/**
	 * Succeeded.
	 *
	 * @return true, if successful
	 */
	public abstract boolean succeeded();

	/**
	 * Parses the input stream.
	 *
	 * @param dataInputStream the data input stream
	 * @param length the length
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public abstract void parseInputStream(DataInputStream dataInputStream,
			long length) throws IOException;

	/**
	 * Complete.
	 */
	public abstract void complete();

	/**
	 * Gets the result.
	 *
	 * @return the result
	 */
	public abstract Object getResult();

	/**
	 * Sets the result.
	 *
	 * @param result the new result
	 */
	public abstract void setResult(Object result);

	/**
	 * Sets the response handler.
	 *
	 * @param handler the new response handler
	 */
	public abstract void setResponseHandler(ResponseHandler handler);

	/**
	 * Cancel.
	 */
	public abstract void cancel();

	/**
	 * Sets the request property.
	 *
	 * @param propName the property name
	 * @param propValue the property value
	 */
	public abstract void setRequestProperty(String propName, String propValue);

	/**
	 * Sets the input stream handler.
	 *
	 * @param inputStreamHandler the new input stream handler
	 */
	public abstract void setInputStreamHandler(InputStreamHandler inputStreamHandler);

	/**
	 * Gets the response code.
	 *
	 * @return the response code
	 */
	public abstract int getResponseCode();

	/**
	 * Gets the header field.
	 *
	 * @param headerName the header name
	 * @return the header field
	 */
	public abstract String getHeaderField(String headerName);

	/**
	 * Sets the response headers.
	 *
	 * @param responseHeaders the new response headers
	 */
	public abstract void setResponseHeaders(Hashtable responseHeaders);

	/**
	 * Checks if is cancelled.
	 *
	 * @return true, if is cancelled
	 */
	public boolean isCancelled();

}
