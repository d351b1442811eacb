/*
 * Base GET template that only chooses HttpGet as the request object built by the shared template
 * constructor.
 */
package com.telmevo.core.http.templates;

import com.telmevo.core.http.MethodDescriptor;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public abstract class AbstractGetRequestTemplate
		extends
			AbstractRequestTemplate
		implements
			GetRequestTemplate {
	
	
	public AbstractGetRequestTemplate(MethodDescriptor methodDescriptor) throws Exception {
		super(methodDescriptor);
	}


	/**
	 * Runs from the base constructor before this class's own initialisation, so it must not use
	 * instance state.
	 */
	@Override
	protected HttpRequestBase initHttpRequest() {
		return new HttpGet();
	}
	
}
