/*
 * Holds one injected HTTP response or exception, plus the testcase, response number and file part
 * that locate the next response to inject.
 */
package com.telmevo.core.http.injection;

import org.apache.http.HttpResponse;

public class InjectedResponseInfo {
	
	// fields are accessed in InjectionManager, so the access should be default.
	HttpResponse response;
	final String methodName;
	final int testcase;
	final int responseNumber;
	/**
	 * Count of JSON objects already read from the response file; zero makes the next injection
	 * start again from its first object.
	 */
	final int fileResponsePart;
	final Exception injectedException;
	
	
	InjectedResponseInfo(HttpResponse response, String methodName, int testcase, int responseNumber, int fileResponsePart, Exception injectedException) {
		this.response = response;
		this.methodName = methodName;
		this.testcase = testcase;
		this.responseNumber = responseNumber;
		this.fileResponsePart = fileResponsePart;
		this.injectedException = injectedException;
	}
	

}
