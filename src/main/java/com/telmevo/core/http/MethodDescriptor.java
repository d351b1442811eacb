package com.telmevo.core.http;

import com.telmevo.core.util.XMLUtils;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Supports the design of flexible client-service interfaces using XML descriptors.
 * <br><br>
 * This class loads all information describing one request from XML and puts it into semantic structures.
 */

public class MethodDescriptor {
	private static final String ATTR_CLIENT_KEY = "clientKey";
	private static final String ATTR_DEFAULT_VALUE = "defaultValue";
	private static final String ATTR_MANDATORY = "mandatory";
	private static final String ELEMENT_PARAM = "param";
	private static final String ELEMENT_URI_BASE = "uriBase";
	private static final String ELEMENT_RESPONSE = "response";
	private static final String ELEMENT_FIELD = "field";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_TYPE = "type";
	private static final String ATTR_INNER_TYPE = "innerType";
	/**
	 * Indexed by param type, so the order must match GET = 0 and POST = 1.
	 */
	private static final String[] PARAM_GROUP_NAMES = new String[] {"getParams", "postParams"};
	
	public static final int GET = 0;
	public static final int POST = 1;
	
	/**
	 * Package-private so MethodDescriptorFactory can key its map by name.
	 */
	final String name;
	final ArrayList paramList;
	final int methodType;
	final String uriBase;
	final ArrayList responseList;
	
	/**
	 * Parses XML data describing the method 
	 * @param element Node element describing the method 
	 * @param methodType Type of method (GET or POST)
	 */
	MethodDescriptor(Element element, int methodType) {
		this.methodType = methodType;
		name = element.getAttribute(ATTR_NAME);
		// get uri base and trim it
		Element pathElement = XMLUtils.getFirstElementByTagName(element, ELEMENT_URI_BASE);
		// A method without a uriBase element gets an empty string, not null.
		uriBase = pathElement != null ? XMLUtils.getElementText(pathElement).trim(): "";
		// parse parameters
		paramList = new ArrayList();
		// GET parameters precede POST parameters in the list. Each Param records its group in its
		// type.
		parseParamsByType(element, GET);
		parseParamsByType(element, POST);
		// parse method response fields
		final NodeList responseNodeList = XMLUtils.getElementsByTagNameFromFirstGroup(
				element, ELEMENT_RESPONSE, ELEMENT_FIELD);
		int length = responseNodeList.getLength();
		responseList = new ArrayList(length);
		for (int i = 0; i < length; i++) {
			final Element fieldElement = (Element)responseNodeList.item(i);
			// DOM getAttribute returns an empty string for an absent attribute, so missing name,
			// type or innerType become "".
			String name = fieldElement.getAttribute(ATTR_NAME);
			String type = fieldElement.getAttribute(ATTR_TYPE);
			String innerType = fieldElement.getAttribute(ATTR_INNER_TYPE);
			Field field = new Field(name, type, innerType);
			responseList.add(field);
		}
	}
	
	/**
	 * Get method name
	 * @return Method name
	 */
	public String getName() {
		return name;
	}
	
	/**
	 * Get parameter list
	 * @return Array of method parameters
	 */
	public ArrayList getParamList() {
		// Returns the live list, so changes made by callers alter this descriptor.
		return paramList;
	}
	
	/**
	 * Get method type (GET or POST)
	 * @return Method type
	 */
	public int getMethodType() {
		return methodType;
	}
	
	/**
	 * Get method URI base
	 * @return URI base without remaining parameters included in url
	 */
	public String getURIBase() {
		return uriBase;
	}
	
	/**
	 * Get response list
	 * @return List of the specified response fields we need
	 */
	public List getResponseList() {
		return responseList;
	}
	
	private void parseParamsByType(Element element, int paramType) {
		String groupName = PARAM_GROUP_NAMES[paramType];
		final NodeList paramNodeList = 
			XMLUtils.getElementsByTagNameFromFirstGroup(element, groupName, ELEMENT_PARAM);
		final int length = paramNodeList.getLength(); 
		for (int i = 0; i < length; i++) {
			final Element paramElement = (Element)paramNodeList.item(i);
			// get name 
			final String paramName = paramElement.getAttribute(ATTR_NAME);
			// process clientKey
			final String clientKey;
			// Only an absent attribute falls back to the parameter name. A present but empty
			// clientKey stays "".
			if (paramElement.getAttributeNode(ATTR_CLIENT_KEY) != null) {
				clientKey = paramElement.getAttribute(ATTR_CLIENT_KEY);
			} else {
				clientKey = paramName;
			}
			// get default value
			String defaultValue = null;
			// Null means no default. An explicit empty attribute gives "", which is a distinct
			// value.
			if (paramElement.getAttributeNode(ATTR_DEFAULT_VALUE) != null) { 
				defaultValue = paramElement.getAttribute(ATTR_DEFAULT_VALUE);
			}
			// get mandatory
			boolean mandatory = false;
			if (paramElement.getAttributeNode(ATTR_MANDATORY) != null) { 
				// Only "true", in any letter case, makes the parameter mandatory. Any other text
				// yields false.
				mandatory = Boolean.valueOf(paramElement.getAttribute(ATTR_MANDATORY));
			}
			Param param = new Param(paramName, clientKey, defaultValue, mandatory, paramType);
			paramList.add(param);
		}
	}
	
	/**
	 * Contains comprehensive information about one method parameter 
	 */
	public static class Param {
		/** Parameter Name */
		public final String name;
		/** Client Key */
		public final String clientKey;
		/** Default value */
		public final String defaultValue;
		/** Boolean specifying whether parameter is mandatory or not */
		public final boolean mandatory; 
		/** Parameter type */
		public final int type;
		
		/**
		 * Constructor for parameter
		 * @param name Parameter name
		 * @param clientKey Client key
		 * @param defaultValue Default value
		 * @param mandatory Parameter mandatory flag
		 * @param type Parameter type
		 */
		public Param(String name, String clientKey, String defaultValue, boolean mandatory, int type) {
			this.name = name;
			this.clientKey = clientKey;
			this.defaultValue = defaultValue;
			this.mandatory = mandatory;
			this.type = type;
		}
	}
	
	/**
	 * Defines response information for method response
	 */
	public static class Field {
		/** Field Name */
		public final String name;
		/** Field type */
		public final String type;
		/** Field inner type */
		public final String innerType;
		
		/** Field constructor
		 * @param name Field Name
		 * @param type Field type
		 * @param innerType Field inner type
		 */
		public Field(String name, String type, String innerType) {
			this.name = name;
			this.type = type;
			this.innerType = innerType;
		}
	}
}
