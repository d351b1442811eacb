/*
 * Static helpers turn a response given as an HttpResponse, an InputStream or a String into a
 * buffered stream, a UTF-8 reader, a parsed JSON object or array, or a string. Passing a processor
 * as self makes the stream helpers record the stream in that processor, so a later stopProcessing
 * call can close it and set the volatile interruption flag. The JSON helpers close the reader when
 * parsing ends, so the recorded stream is already closed after a normal parse. Subclasses supply
 * processResponse and may override the string encoding.
 */
package com.telmevo.core.http.responseprocessor;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class AbstractResponseProcessor implements ResponseProcessor {
	
	protected HULogger								logger					= HULoggerFactory.getLogger(getClass());

	/**
	 * Set by stopProcessing; volatile so a write made on one thread is seen by a processor running
	 * on another.
	 */
	protected volatile boolean					interruptionRequested	=	false;
	
	/**
	 * Holds only the most recent stream from getStreamFromResponse, so stopProcessing can close
	 * only the last one opened through this processor.
	 */
	private InputStream								is;
	
	
	
	
	
	/**
	 * Parses the whole body as one JSON object and closes the reader, even when parsing fails;
	 * closing it also closes the underlying stream.
	 */
	public static JSONObject getJSONFromResponse(Object response, AbstractResponseProcessor self) throws IOException, JSONException {
		Reader reader = getReaderFromResponse(response, self);
		try {
			JSONTokener tokener = new JSONTokener(reader);
			return new JSONObject(tokener);
		} finally {
			reader.close();
		}
	}
	
	
	/**
	 * Same flow as getJSONFromResponse, but the body's top level must be a JSON array; the reader
	 * is closed on success and on failure.
	 */
	public static JSONArray getJSONArrayFromResponse(Object response, AbstractResponseProcessor self) throws IOException, JSONException {
		Reader reader = getReaderFromResponse(response, self);
		try {
			JSONTokener tokener = new JSONTokener(reader);
			return new JSONArray(tokener);
		} finally {
			reader.close();
		}
	}

	
	/**
	 * The bytes are always decoded as UTF-8, whatever charset the response declares.
	 */
	public static Reader getReaderFromResponse(Object response, AbstractResponseProcessor self) throws IOException {
		InputStream is = getStreamFromResponse(response, self);
		return new InputStreamReader(is, "UTF-8");
	}

	
	/**
	 * Each response's stream is recorded in self.is so that stopProcessing can close it. A
	 * response that is neither an HttpResponse nor an InputStream is cast to String, so any other
	 * type throws ClassCastException.
	 */
	public static InputStream getStreamFromResponse(Object response, AbstractResponseProcessor self)
			throws IOException {
		
		InputStream is = null;
		
		if(response instanceof HttpResponse) {
			is = ((HttpResponse)response).getEntity().getContent();
		}
		else if(response instanceof InputStream) {
			is = (InputStream)response;
		}
		else {
			is = new ByteArrayInputStream(((String)response).getBytes("UTF-8")); 
		}
		
		if(is != null) {
			is = new BufferedInputStream(is);
		}
		
		if(self != null) {
			self.is = is;
		}
		
		return is;
	}
	
	
	/**
	 * A null self means UTF-8; otherwise the subclass's getResponseStringEncoding decides. This
	 * path does not record a stream, so stopProcessing cannot close it.
	 */
	public static String getStringFromResponse(HttpResponse response, AbstractResponseProcessor self) throws IOException {
		String encoding = null == self ? "UTF-8" : self.getResponseStringEncoding(); 
		return EntityUtils.toString(response.getEntity(), encoding);
	}
	
	
	/**
	 * Hook for subclasses whose responses are not UTF-8; getStringFromResponse reads it.
	 */
	protected String getResponseStringEncoding() {
		return "UTF-8";
	}
	
	
	public void stopProcessing() {
		// The flag is set before closing, so it holds even when the close below fails.
		this.interruptionRequested = true;
		logger.t("Response processing cancellation requested");
		if(null != is) {
			try {
				is.close();
				logger.t("Response stream closed");
			} catch (Exception e) {
				// A failed close is logged at debug level and not rethrown, so cancelling never
				// throws.
				logger.d("Could not close the response input stream", e);
			}
		}
	}

}
