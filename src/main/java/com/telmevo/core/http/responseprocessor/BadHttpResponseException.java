/*
 * Checked exception carrying an HTTP status code together with, optionally, the raw response, a
 * header map and a server response model attached later through setResponseModel.
 */
package com.telmevo.core.http.responseprocessor;

import java.util.Collections;
import java.util.Map;

import org.apache.http.HttpResponse;

public class BadHttpResponseException extends Exception {

	private static final long	serialVersionUID	= -6325473763293626336L;

	private HttpResponse							response;
	
	private int												statusCode;
	
	// server data response model associated with currently handled response
	private Object										responseModel;
	
	/**
	 * Never null after construction: a missing map becomes the shared empty map.
	 */
	private Map<String, String>		headerMap;


	public BadHttpResponseException(int statusCode) {
		this(statusCode, null);
	}
		
	public BadHttpResponseException(int statusCode, HttpResponse response) {
		this(statusCode, response, null);
	}

	public BadHttpResponseException(int statusCode, HttpResponse response, Map<String, String> headerMap) {
		// Example: status 404 gives the message "Obtained server response with status code: 404".
		super("Obtained server response with status code: " + statusCode);
		this.response = response;
		this.statusCode = statusCode;
		this.headerMap = headerMap != null ? headerMap : Collections.EMPTY_MAP; 
	}
	
	public HttpResponse getResponse() {
		return response;
	}
	
	public int getStatusCode() {
		return statusCode;
	}
	
	public Object getResponseModel() {
		return responseModel;
	}
	
	public void setResponseModel(Object responseModel) {
		this.responseModel = responseModel;
	}
	
	/**
	 * Returns null both for an absent header and when no header map was passed.
	 */
	public String getHeader(String key) {
		return headerMap.get(key);
	}
	
}
