package com.telmevo.core.http.templates;

import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

public interface RequestTemplate {

	/**
	 * locations is a bitmask, and a location applies when its bit is set. PARAM_ALL (3) therefore
	 * selects both GET and POST.
	 */
	public static final int PARAM_GET = 1;
	public static final int PARAM_POST = 1 << 1;
	public static final int PARAM_ALL = (PARAM_GET | PARAM_POST);
	
  // Gets the request template with all injected data
  public HttpRequestBase getHttpRequest() throws Exception;
  
  // Used to apply parameters
  public void applyParams(Map auxiliary) throws Exception;
	
	public String getParam(String key, int locations);

	public boolean injectParam(String key, String value, int locations);

  public String getProtocol();
  
  public void setProtocol(String protocol);
  
  public void setHost(String host);

	/*
	 * Defines whether the template can be only used for sending requests to the
	 * TGT backend server
	 */
  public boolean isTGTHost();

}
