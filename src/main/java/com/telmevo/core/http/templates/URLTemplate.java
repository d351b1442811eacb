/*
 * Parses a method's URI template and builds the request parameters for it. The constructor sorts
 * the descriptor's parameters into GET and POST lists, expands $[key] macros from Settings once,
 * and splits the result into protocol, host, port, path and fixed query. Each request then
 * resolves ${name} path variables and parameter values through the same lookup, in order: the
 * caller's map, Settings, the parameter's default value. Values become name/value pairs, with
 * arrays, collections and maps expanded into several pairs.
 */
package com.telmevo.core.http.templates;

import com.aicas.me.java.util.Matcher;
import com.aicas.me.java.util.Pattern;
import com.sun.lwuit.Image;
import com.telmevo.core.http.MethodDescriptor;
import com.telmevo.core.http.MethodDescriptor.Param;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class URLTemplate {

	private static final HULogger	logger								= HULoggerFactory.getLogger(URLTemplate.class);
	/**
	 * Matches $[key]; the lazy group stops at the first ']', so "$[a]x$[b]" yields two matches, a
	 * and b.
	 */
	private static final Pattern	MACROS_PATTERN				=	Pattern.compile("\\$\\[(.+?)\\]");

	/**
	 * Matches ${name} path variables, resolved per request by getPath rather than once at
	 * construction.
	 */
	private static final Pattern	pathVariablesPattern				=	Pattern.compile("\\$\\{(.+?)\\}");

	private static final Pattern	simpleHttpUrlPattern	=	Pattern.compile("(\\w+)://(.*?)(:(\\d+))?(/.*?)?(\\?.*)?");

	
	protected	String					protocol;
	protected	String					host;
	/**
	 * Stays -1 when the template names no port.
	 */
	protected	int							port				=	-1;
	protected	String					path;
	/**
	 * The template's fixed query, without its '?', sent before the GET parameters; null if none.
	 */
	protected	String					query;
	
	protected	LinkedList<MethodDescriptor.Param>	getParamDescriptorList	=	new LinkedList<MethodDescriptor.Param>();

	protected	LinkedList<MethodDescriptor.Param>	postParamDescriptorList	=	new LinkedList<MethodDescriptor.Param>();

	/**
	 * The template after macro expansion; toString returns it.
	 */
	protected String			urlTemplate;

	/**
	 * Cleared by getPostParamList and set by processParamDescriptorList when any value reports
	 * that it needs a multipart body.
	 */
	protected boolean multipartRequired;

	/**
	 * Arrays and collections become repeated pairs under the same name, and maps become name[key]
	 * pairs. Null values, also inside those, and Image objects add nothing, and any other object is
	 * sent through toString.
	 */
	public static boolean putObjectIntoHttpParams(ArrayList list, String name, Object obj) {
		
		// Checks run in order null, array, Collection, Map, Image, other; an object that is both a
		// Collection and a Map goes down the Collection branch.
		boolean multipartRequired = false;
		
		if(null == obj) {
			logger.d("Skipping parameter because of null value: {0}", name);
		} else if(obj.getClass().isArray()) {
			putArrayIntoHttpParams(list, obj, name);
		} else if(obj instanceof Collection) {
			putCollectionIntoHttpParams(list, (Collection)obj, name);
		} else if(obj instanceof Map) {
			putMapIntoHttpParams(list, (Map)obj, name);
		} else if(obj instanceof Image) {
			// images are not sent as parameters
		} else {
			// Example: name "n" and Integer 5 give the pair n=5.
			list.add(new BasicNameValuePair(name, obj.toString()));
		}
		
		return	multipartRequired;
	}
	
	
	/**
	 * Example: name "f" and map {x=1, y=null} give only f[x]=1; pairs follow the map's key
	 * iteration order.
	 */
	public static void putMapIntoHttpParams(List list, Map map, String name) {
		if(map != null) {
			String paramName;
			Object key;
			Object value;
			Iterator it = map.keySet().iterator();
			while(it.hasNext()) {
				key = it.next();
				paramName = name + "[" + key + "]";
				value = map.get(key);
				if(value != null) {
					list.add(new BasicNameValuePair(paramName, value.toString()));
				}
			}
		}
	}
	
	
	public static void putArrayIntoHttpParams(List list, Object array, String name) {
		// The isArray check lets callers pass any Object; a non-array adds nothing.
		if(array != null && array.getClass().isArray()) {
			Object element;
			for(int i = 0, len = Array.getLength(array); i < len; i++) {
				element = Array.get(array, i);
				if(element != null) {
					// Each element is its own pair with the same name, so {"a", null, "b"} under
					// "tags" gives tags=a and tags=b.
					list.add(new BasicNameValuePair(name, element.toString()));
				}
			}
		}
	}
	
	
	/**
	 * Null elements are skipped and each remaining element becomes a pair under the same name, in
	 * iteration order.
	 */
	public static void putCollectionIntoHttpParams(List list, Collection coll, String name) {
		if(coll != null) {
			Iterator it = coll.iterator();
			Object element;
			while(it.hasNext()) {
				element = it.next();
				if(element != null) {
					list.add(new BasicNameValuePair(name, element.toString()));
				}
			}
		}
	}
	

	public URLTemplate(MethodDescriptor method) throws Exception {
		String urlTemplate = method.getURIBase();
		
		// parse method params: type 0 is GET, 1 is POST
		Iterator it = method.getParamList().iterator();
		MethodDescriptor.Param param;
		while(it.hasNext()) {
			param = (MethodDescriptor.Param)it.next();
			// Parameters of any other type go into neither list and are never sent.
			switch (param.type) {
				case MethodDescriptor.GET:
					getParamDescriptorList.add(param);
					break;
				case MethodDescriptor.POST:
					postParamDescriptorList.add(param);
					break;
			}
		}
		
		// replace macros like $[key] with their actual values
		parseURLTemplate(urlTemplate);
	}

	
	public String getProtocol() {
		return	protocol;
	}
	

	public String getHost() {
		return	host;
	}
	

	public int getPort() {
		return	port;
	}
	

	public boolean isMultipartRequired() {
		return	multipartRequired;
	}
	

	public String getPath(Map auxiliary) throws Exception {
		// A template with no path part returns null, and no variables are resolved.
		String path = this.path;
		
		if(path == null) {			
			return	null;
		}


		Matcher pathMatcher = pathVariablesPattern.matcher(path);
		
		String paramName;
		Param param;
		Object value;
		String valueStr;
		
		while(pathMatcher.find()) {
			paramName = pathMatcher.group(1);
			// The variable is looked up like any parameter, so the caller's map is tried first,
			// then Settings, then the default.
			param = new Param(paramName, paramName, null, true, MethodDescriptor.GET);
			value = getParamValue(param, auxiliary);
			
			// A value still null at this point is written into the path as the text null.
			valueStr = value == null ? "null" : value.toString();
			
			// quoteReplacement keeps any '$' or '\' in the value literal. Example:
			// "/users/${id}/items" with id 42 gives "/users/42/items".
			path = pathMatcher.replaceFirst(Matcher.quoteReplacement(valueStr));
			// replaceFirst produced a new string, so the matcher is rebuilt to search it from the
			// start.
			pathMatcher = pathVariablesPattern.matcher(path);
		}
		
		return path;
	}

	
	public List getGetParamList(Map auxiliary) throws Exception {
		return processParamDescriptorList(getParamDescriptorList, auxiliary);
	}

	
	public List getPostParamList(Map auxiliary) throws Exception {
		// Reset first so the flag reflects only this build of the POST list.
		multipartRequired = false;
		return processParamDescriptorList(postParamDescriptorList, auxiliary);
	}

	
	private List processParamDescriptorList(LinkedList<MethodDescriptor.Param> paramDescriptorList, Map auxiliary) throws Exception {
		// An ArrayList is returned so templates can append injected pairs to it.
		ArrayList nvpList = new ArrayList(paramDescriptorList.size());
		
		Iterator it = paramDescriptorList.iterator();
	  Param param;
	  Object value;
	  
		while(it.hasNext()) {
			param = (Param)it.next();
			value = getParamValue(param, auxiliary);
			
			// A true result sets the shared flag for the whole template, whichever list is being
			// built.
			if(putObjectIntoHttpParams(nvpList, param.name, value)) {
				multipartRequired = true;
			}
		}

		return nvpList;
		
	}

	
	@Override
	public String toString() {
		return	urlTemplate;
	}
	
	
	private void	parseURLTemplate(String urlTemplate)	throws	Exception {
		
		// replace macros with their actual values
		Matcher macrosMatcher = MACROS_PATTERN.matcher(urlTemplate);
		StringBuilder result;
		
		// Expansion repeats until no macro is left, so a macro value that itself holds $[...] is
		// expanded on the next pass.
		while(macrosMatcher.find())	{
			result	=	new StringBuilder();
			
			int index = 0;
			do {
				String	macroKey = macrosMatcher.group(1);
				// Values come from Settings by macro key; a missing setting appends the text null.
				String	macroValue = (String)com.telmevo.core.Settings.getInstance().get(macroKey);
				// Copies the text between the previous macro's end and this one's start, so
				// literal text is kept in order.
				String	prefix = urlTemplate.substring(index, macrosMatcher.start());
				result.append(prefix).append(macroValue);
				index	=	macrosMatcher.end();
			} while (macrosMatcher.find());
			// Appends whatever follows the last macro in this pass.
			String theRest = urlTemplate.substring(index, urlTemplate.length());
			result.append(theRest);
			urlTemplate	=	result.toString();
			
			macrosMatcher = MACROS_PATTERN.matcher(urlTemplate);
		}
		

		this.urlTemplate = urlTemplate;
		

		Matcher urlMatcher	=	simpleHttpUrlPattern.matcher(urlTemplate);
		
		if(!urlMatcher.matches()) {
			throw	new Exception("Invalid URL pattern! : " + urlTemplate);			
		}

		protocol	=	urlMatcher.group(1);
		host			=	urlMatcher.group(2);
		
		String portStr = urlMatcher.group(4);
		
		if(portStr != null) {
			// The group holds only digits, but a very long port string can still overflow int and
			// throw NumberFormatException.
			port			=	Integer.parseInt(portStr);
		}
		
		path			=	urlMatcher.group(5);
		
		String queryStr = urlMatcher.group(6);
		
		if(queryStr != null) {
			// Drops the leading '?', so "?x=1" is stored as "x=1".
			query			=	queryStr.substring(1);
		}
		
	}

	
	private Object getParamValue(Param param, Map auxiliary) throws Exception {
	  // Lookup uses clientKey, while the pair sent is named by param.name, so the two names can
	  // differ.
	  String key = param.clientKey;
	  Object value = null;
	  
	  if(auxiliary != null) {
		  value = auxiliary.get(key);
	  }

	  // A null value in the map, like a missing key, falls through to Settings.
	  if(value == null) {
		  value = com.telmevo.core.Settings.getInstance().get(key);
	  }
  
	  // The default is used only when neither the map nor Settings has a non-null value.
	  if(value == null) {
		  value = param.defaultValue;
	  }

	  // Optional parameters with no value return null, which putObjectIntoHttpParams then skips.
	  if(value == null && param.mandatory) {
		  throw new Exception("Could not find value for mandatory parameter: " + key);
	  }

	  return value;
	}

}
