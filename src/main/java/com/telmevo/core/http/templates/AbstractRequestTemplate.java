/*
 * Shared base for request templates that keep one reusable HttpRequestBase and a URLTemplate
 * parsed from a method descriptor. The required order is applyParams, which stores the parameter
 * map and rebuilds the query pairs, then any injectParam calls, then getHttpRequest, which sets
 * the URI from the protocol, host, port, resolved path and query. The same request object is
 * mutated and returned on every call, and because the factory caches one template per method name,
 * that state carries over between uses of the same method.
 */
package com.telmevo.core.http.templates;

import com.telmevo.core.http.HttpConnectionManager;
import com.telmevo.core.http.MethodDescriptor;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public abstract class AbstractRequestTemplate implements RequestTemplate {
  
  protected	URLTemplate									urlTemplate;
  
  /**
   * Replaced by applyParams, so it must be an ArrayList-like mutable list for injectParam to
   * append to it.
   */
  protected List							getParamList				=	new ArrayList();

  protected	HttpRequestBase httpRequest;

  /**
   * Null until applyParams runs; getURI then resolves path variables without a map.
   */
  private Map paramMap;
  
  
  
	public AbstractRequestTemplate(MethodDescriptor methodDescriptor) throws Exception {
		// Subclasses create the request here, before urlTemplate exists and before their own
		// fields are initialised, so initHttpRequest and isTGTHost must not depend on either.
		this.httpRequest = initHttpRequest();
		HttpConnectionManager.initHeader(httpRequest, false, isTGTHost());
		urlTemplate = new URLTemplate(methodDescriptor);
	}


	@Override
  public HttpRequestBase getHttpRequest() throws Exception {
    // Rebuilds only the URI; headers set at construction and any body set by subclasses stay on
    // the same object.
    httpRequest.setURI(getURI(paramMap));
    return httpRequest;
  }
  
  
  @Override
	public void applyParams(Map auxiliary) throws Exception {
	  this.paramMap = auxiliary;
	  getParamList = urlTemplate.getGetParamList(auxiliary);		
	}
  
	
	@Override
	public String getParam(String key, int locations) {
		String value = null;
		// The mask test means PARAM_GET and PARAM_ALL both search the query pairs; PARAM_POST
		// alone returns null here.
		if((PARAM_GET & locations) == PARAM_GET) {
			value = lookUpParam(key, getParamList);
		}
		
		return value;
	}


	@Override
	public boolean injectParam(String key, String value, int locations) {
		boolean done = false;
		// Appends without replacing, so injecting an existing key yields two pairs and getParam
		// still returns the first.
		if((locations & PARAM_GET) == PARAM_GET) {
			BasicNameValuePair nvp = new BasicNameValuePair(key, value);
			getParamList.add(nvp);
			done = true;
		}
		
		return done;
	}

	
  @Override
  public String getProtocol() {
  	return urlTemplate.protocol;
  }
  
  
  @Override
  public void setProtocol(String protocol) {
  	// Writes into the shared URLTemplate, so it affects every later request built from this
  	// template.
  	urlTemplate.protocol = protocol;
  }

  
  @Override
  public void setHost(String host) {
  	urlTemplate.host = host;
  }

  
  /**
   * Linear search returning the first pair whose name equals key; a null key throws
   * NullPointerException when the list is not empty.
   */
  protected String lookUpParam(String key, List list) {
  	Iterator it = list.iterator();
  	NameValuePair nvp;
  	
  	while(it.hasNext()) {
  		nvp = (NameValuePair)it.next();
  		if(key.equals(nvp.getName())) {
  			return nvp.getValue();
  		}
  	}
  	
  	return null;
  }

  
  protected abstract HttpRequestBase initHttpRequest();


  /**
   * With no charset argument, EntityUtils uses the entity's declared charset or falls back to the
   * library default.
   */
  protected String getStringFromResponse(HttpResponse response)
      throws	ParseException, IOException {

	  HttpEntity	entity	=	response.getEntity();
	  
	  return	EntityUtils.toString(entity);
}
  
  
  @SuppressWarnings("unchecked")
  protected URI getURI(Map auxiliary) throws Exception {
  	// The fixed query is used as written, without re-encoding; only the dynamic pairs are encoded.
  	String paramsStr = urlTemplate.query;
  	// An empty list and no fixed query give a null query, so the URI has no '?'.
  	if(getParamList.size() > 0) {
    	String getParamsStr = URLEncodedUtils.format(getParamList, "UTF-8");
    	// Example: fixed query "a=1" and pairs b=2 and c="x y" give "a=1&b=2&c=x+y".
    	paramsStr = paramsStr == null ? getParamsStr : paramsStr + "&" + getParamsStr;
  	}
    
    // A port of -1, left when the template had none, is omitted from the URI by createURI.
    return URIUtils.createURI(urlTemplate.protocol, urlTemplate.host, urlTemplate.port, urlTemplate.getPath(auxiliary), paramsStr, null);
  }

  
  /**
   * Always true for this base; the constructor passes it to the header set-up.
   */
  public boolean isTGTHost() {
    return true;
  }

}
