package com.telmevo.commons.network;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The Class BaseHttpTask.
 */
public class BaseHttpTask implements HttpTask {

	/** The client. */
	protected HttpClient client;

	/** The method. */
	public String method = "POST";

	/** The properties. */
	protected Hashtable properties = new Hashtable();

	/** The response code. */
	private int responseCode;

	/** The postbody. */
	private byte postbody[];

	/** The response data. */
	byte responseData[];

	/** The input stream handler. */
	private InputStreamHandler inputStreamHandler;

	/** The url. */
	protected String url;

	/** The result. */
	private Object result;

	/** The response handler. */
	private HttpTask.ResponseHandler responseHandler;

	/** The cancelled. */
	private boolean cancelled;

	/** The failed. */
	private boolean failed;

	/** The response headers. */
	private Hashtable responseHeaders;

	/** The tag. */
	private static final String TAG = "BaseHttpTask";

	/** The logd. */
	private static final boolean LOGD = false;

	/**
	 * Read all.
	 *
	 * @param in the in
	 * @param length the length
	 * @return the byte[]
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static byte[] readAll(DataInputStream in, long length)
			throws IOException {
		if (length < 0 || length > Integer.MAX_VALUE)
			throw new IOException("Invalid content length: " + length);
		// grow the buffer as data arrives instead of trusting the declared length
		ByteArrayOutputStream baos = new ByteArrayOutputStream(
				length > 1024 ? 1024 : (int) length);
		byte buf[] = new byte[512];
		long remaining = length;
		while (remaining > 0) {
			// read in chunks of at most 512 bytes
			int len = remaining > 512 ? 512 : (int) remaining;
			int read = in.read(buf, 0, len);
			if (read == -1)
				throw new IOException();
			baos.write(buf, 0, read);
			remaining -= read;
		}

		return baos.toByteArray();
	}

	/**
	 * Sets the input stream handler.
	 *
	 * @param streamHandler the new input stream handler
	 */
	public void setInputStreamHandler(InputStreamHandler streamHandler) {
		inputStreamHandler = streamHandler;
	}

	/**
	 * Adds the client properties.
	 *
	 * @param requestProperties the request properties
	 */
	protected void addClientProperties(Hashtable requestProperties) {
		Enumeration keys = requestProperties.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			properties.put(key, requestProperties.get(key));
		}

	}

	/**
	 * Sync execute.
	 */
	public synchronized void syncExecute() throws InterruptedException {
		client.enqueue(this);
		wait();
	}

	/**
	 * Execute.
	 */
	public void execute() {
		client.enqueue(this);
	}

	/**
	 * Sets the response handler.
	 *
	 * @param handler the new response handler
	 */
	public void setResponseHandler(HttpTask.ResponseHandler handler) {
		responseHandler = handler;
	}

	/**
	 * Complete.
	 */
	public synchronized void complete() {
		notifyAll();
		if (responseHandler != null)
			responseHandler.handleHttpResponse(this);
	}

	/**
	 * Fail.
	 *
	 * @param error the error
	 */
	public synchronized void fail(Object error) {
		failed = true;
		result = error;
		complete();
	}

	/**
	 * Sets the method.
	 *
	 * @param method2 the new method
	 */
	public void setMethod(String method2) {
		method = method2;
	}

	/**
	 * Gets the method.
	 *
	 * @return the method
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * Gets the url.
	 *
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Sets the url.
	 *
	 * @param url2 the new url
	 */
	public void setUrl(String url2) {
		url = url2;
	}

	/**
	 * Gets the headers.
	 *
	 * @return the headers
	 */
	public Hashtable getHeaders() {
		return properties;
	}

	/**
	 * Succeeded.
	 *
	 * @return true, if successful
	 */
	public boolean succeeded() {
		if (failed || cancelled) {
			return false;
		}
		switch (responseCode) {
		case -1:
		case 200:
		case 201:
		case 202:
		case 203:
		case 204:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Gets the post body.
	 *
	 * @return the post body
	 */
	public byte[] getPostBody() {
		return postbody;
	}

	/**
	 * Sets the response code.
	 *
	 * @param responseCode2 the new response code
	 */
	public void setResponseCode(int responseCode2) {
		responseCode = responseCode2;
	}

	/**
	 * Sets the post body.
	 *
	 * @param body the new post body
	 */
	public void setPostBody(byte[] body) {
		postbody = body;
	}

	/**
	 * Parses the input stream.
	 *
	 * @param dataInputStream the data input stream
	 * @param streamLen the stream len
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void parseInputStream(DataInputStream dataInputStream,
			long streamLen) throws IOException {
		if (inputStreamHandler != null)
			result = inputStreamHandler.parseInputStream(this,
					dataInputStream, streamLen);
		else if (streamLen != -1L)
			result = responseData = readAll(dataInputStream, streamLen);
		else
			result = responseData = readIncremental(dataInputStream);
	}

	/**
	 * Gets the response code.
	 *
	 * @return the response code
	 */
	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Read incremental.
	 *
	 * @param in the in
	 * @return the byte[]
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public static byte[] readIncremental(DataInputStream in) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		byte ba[] = new byte[256];
		for (int n = in.read(ba); n != -1; n = in.read(ba))
			baos.write(ba, 0, n);

		return baos.toByteArray();
	}

	/**
	 * Instantiates a new base http task.
	 *
	 * @param client the client
	 * @param url the url
	 */
	public BaseHttpTask(HttpClient client, String url) {
		this.client = client;
		this.url = url;
	}

	/**
	 * Gets the result.
	 *
	 * @return the result
	 */
	public Object getResult() {
		return result;
	}

	/**
	 * Sets the result.
	 *
	 * @param result2 the new result
	 */
	public void setResult(Object result2) {
		result = result2;
	}

	/**
	 * Cancel.
	 */
	public void cancel() {
		logd("cancel entered ...");
		synchronized (this) {
			result = new TaskCancelledException();
			cancelled = true;
			client.cancel(this);
			// a task cancelled in the queue never completes: wake syncExecute
			notifyAll();
		}
		logd("cancel done.");
	}

	/**
	 * Logd.
	 *
	 * @param string the string
	 */
	private void logd(String string) {
	}

	/**
	 * Sets the request property.
	 *
	 * @param propName the property name
	 * @param propValue the property value
	 */
	public void setRequestProperty(String propName, String propValue) {
		properties.put(propName, propValue);
	}

	/**
	 * Gets the header field.
	 *
	 * @param headerName the header name
	 * @return the header field
	 */
	public String getHeaderField(String headerName) {
		return (String) responseHeaders.get(headerName.toLowerCase());
	}

	/**
	 * Sets the response headers.
	 *
	 * @param responseHeaders2 the new response headers
	 */
	public void setResponseHeaders(Hashtable responseHeaders2) {
		responseHeaders = responseHeaders2;
	}

	/* (non-Javadoc)
	 * @see com.telmevo.commons.network.HttpTask#isCancelled()
	 */
	public boolean isCancelled() {
		return cancelled;
	}

}
