/*
 * POST template that adds a form body to the base GET handling. applyParams rebuilds both the
 * query and the POST pair lists from the descriptor, and injectParam and getParam fall back to the
 * POST list only when the GET side did not take or find the key. getHttpRequest sets the URI
 * through the base class and then attaches a UTF-8 form entity built from the current POST pairs.
 */
package com.telmevo.core.http.templates;

import com.telmevo.core.http.MethodDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public abstract class AbstractPostRequestTemplate
		extends
			AbstractRequestTemplate
		implements
			PostRequestTemplate {

	/**
	 * Replaced wholesale by applyParams, so pairs injected before that call are lost.
	 */
	protected	List	postParamList	=	new ArrayList();
	

	public AbstractPostRequestTemplate(MethodDescriptor methodDescriptor)	throws	Exception {
		super(methodDescriptor);
	}
	
	@Override
	public boolean injectParam(String key, String value, int locations) {
		// With PARAM_ALL (3) the GET side matches first and returns true, so the pair goes only to
		// the query and never to the body.
		boolean done = super.injectParam(key, value, locations);
		
		if(!done && (locations & PARAM_POST) == PARAM_POST) {
			BasicNameValuePair nvp = new BasicNameValuePair(key, value);
			postParamList.add(nvp);
			done = true;
		}
		
		return done;
	}


	@Override
	public HttpRequestBase getHttpRequest() throws Exception {
		httpRequest = super.getHttpRequest();
		
		// The entity is rebuilt from the current list on every call; an empty list gives an empty
		// form body.
		UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postParamList, "UTF-8");
		
		// The flag is the one set by the last getPostParamList call, so applyParams must run first
		// for it to be current.
		if(urlTemplate.isMultipartRequired()) {
			entity.setContentType("multipart/form-data");
		}
		
		((HttpEntityEnclosingRequestBase)httpRequest).setEntity(entity);
		
		return httpRequest;
	}
	
	
	@Override
	public void applyParams(Map auxiliary) throws Exception {
		// Must run before the POST list is rebuilt, because it also stores the map later used for
		// path variables.
		super.applyParams(auxiliary);
		postParamList	=	urlTemplate.getPostParamList(auxiliary);
	}


	@Override
	public String getParam(String key, int locations) {
		String value = super.getParam(key, locations);
		// GET pairs win: a key found in the query is returned even when the body also holds it.
		if(value == null && (PARAM_POST & locations) == PARAM_POST) {
			value = lookUpParam(key, postParamList);
		}
		
		return value;
	}


	@Override
	protected HttpRequestBase initHttpRequest() {
		// Must return an entity-enclosing request, since getHttpRequest casts it to attach the
		// form body.
		return new HttpPost();
	}

}
