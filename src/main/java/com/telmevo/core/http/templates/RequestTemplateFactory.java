/*
 * Process-wide singleton that builds one request template per method name and then returns that
 * same cached instance for every later call with that name.
 */
package com.telmevo.core.http.templates;

import com.telmevo.core.http.MethodDescriptor;

import java.util.HashMap;

public class RequestTemplateFactory {

	private RequestTemplateFactory() {}
	
	public static RequestTemplateFactory getInstance() {
		return LazyHolder.INSTANCE;
	}
	
	/**
	 * The holder class is loaded on the first getInstance call, so the instance is created lazily
	 * without explicit locking.
	 */
	private static class LazyHolder {
		private static final RequestTemplateFactory INSTANCE = new RequestTemplateFactory();
	}
	
	/**
	 * Keyed by name only: a later descriptor with the same name but a different type or URI still
	 * gets the first template.
	 */
	private HashMap methodName2TemplateMap = new HashMap();
	
	@SuppressWarnings("unchecked")
  public RequestTemplate getRequestTemplate(MethodDescriptor methodDescriptor)  throws Exception {
		
		String methodName = methodDescriptor.getName();

		// containsKey rather than a null check, so a cached null entry counts as present and is
		// returned as is.
		if(!methodName2TemplateMap.containsKey(methodName)) {
			
			RequestTemplate requestTemplate = null;
			
			// method type 0 is GET, 1 is POST
			switch (methodDescriptor.getMethodType()) {
			case MethodDescriptor.GET:
				requestTemplate = new DefaultGetRequestTemplate(methodDescriptor);
				break;
			case MethodDescriptor.POST:
				requestTemplate = new DefaultPostRequestTemplate(methodDescriptor);
			}
			
			// Any method type other than GET or POST stores null here, and later calls for that
			// name return null without retrying.
			methodName2TemplateMap.put(methodName, requestTemplate);
		}
		
		return (RequestTemplate) methodName2TemplateMap.get(methodName);
	}

}
