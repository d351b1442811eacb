package com.telmevo.core.http.responseprocessor;

import java.io.InputStream;

import org.apache.http.HttpResponse;

public interface ResponseProcessor {

	/**
	 * Allows to process response manually.
	 * 
	 * @param response
	 *          {@link HttpResponse}
	 * 
	 * @return Object
	 * @throws Exception
	 */
	public Object processResponse(HttpResponse response) throws Exception;
	public Object processResponse(InputStream is) throws Exception;
	public Object processResponse(String string) throws Exception;

	/**
	 * AbstractResponseProcessor closes its recorded stream here, while ResponseLogger ignores the
	 * call.
	 */
	public void stopProcessing();

}
