/*
 * Response processor that writes a streamed body to the debug log line by line and, when built
 * with caching on, keeps each String response it is given. Streamed responses are only logged and
 * return null, while String responses are only cached, never logged.
 */
package com.telmevo.core.http.responseprocessor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.HttpResponse;

public class ResponseLogger
		extends
			AbstractResponseProcessor {
	
	private ArrayList<String>	cachedResponses;
	/**
	 * When false, processResponse(String) stores nothing and the getters report that no response
	 * was handled.
	 */
	private boolean				cacheLastResponse;
	
	
	
	public ResponseLogger() {
		this(false);
	}
	
	
	public ResponseLogger(boolean cacheLastResponse) {
		this.cacheLastResponse = cacheLastResponse;
	}
	

	@Override
	public Object processResponse(HttpResponse response) throws Exception {
		// Reads the entity's content stream through the stream overload below.
		return processResponse(response.getEntity().getContent());
	}

	
	@Override
	public Object processResponse(InputStream is) throws Exception {
		// The stream is wrapped, decoded as UTF-8 and recorded in this processor by the base
		// helper.
		BufferedReader reader = new BufferedReader(getReaderFromResponse(is, this));
		
		String line;
		
		try {
			while((line = reader.readLine()) != null) {
				logger.d(line);
			}
		} finally {
			// Closing the reader also closes the response stream, even if logging a line throws.
			reader.close();
		}
		return null;
	}
	
	
	/**
	 * Overrides the base behaviour with nothing: the flag is not set and the recorded stream is
	 * not closed.
	 */
	@Override
	public void stopProcessing() {
	}
	
	
	@Override
	public Object processResponse(String response) throws Exception {
		// Every String response is appended, not only the latest, so the list grows with each
		// call.
		if(cacheLastResponse) {
			if(cachedResponses == null) {
				cachedResponses = new ArrayList<String>();
			}
			cachedResponses.add(response);
		}
		return null;
	}
	
	
	/**
	 * Returns the newest cached String, or null when caching is off or nothing has been cached
	 * yet.
	 */
	public String getLastResponse() {
		if(cachedResponses != null) {
			return cachedResponses.get(cachedResponses.size() - 1);
		}
		
		return null;
	}
	
	
	/**
	 * Despite the name, joins every cached response, each followed by a newline; with nothing
	 * cached it returns a fixed placeholder text.
	 */
	public String getLastResponseAsSingleString() {
		if( cachedResponses == null ) {
			return "no response handled successfully";
		}
		
		StringBuilder b = new StringBuilder();
		
		Iterator<String> it = cachedResponses.iterator();
		String line = null;
		while(it.hasNext()) {
			line = it.next();
			b.append(line).append('\n');
		}
		return b.toString();
	}
	
}
