package com.telmevo.core.http;

import com.telmevo.core.util.XMLUtils;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Creates a factory responsible for servicing the design of flexible client-service interfaces using XML descriptor
 * <br><br>
 * Stores all methods loaded out of an XML descriptor.
 * <br>
 * Implemented as a singleton.
 * @see MethodDescriptor
 */
public class MethodDescriptorFactory {
	private static final String ELEMENT_METHOD = "method";
	/**
	 * Indexed by method type, so the order must match MethodDescriptor.GET = 0 and POST = 1.
	 */
	private static final String[] GROUP_NAMES = {"getMethods", "postMethods"};
	
	/** Singleton implementation */
	public static MethodDescriptorFactory getInstance() {
		return LazyHolder.INSTANCE;
	}

	private static class LazyHolder {
		private static final MethodDescriptorFactory INSTANCE = new MethodDescriptorFactory();
	}
	
	private MethodDescriptorFactory() {
	}
	
	/** Keeps all methods in a hash map for fast lookup */
	private HashMap name2methodDescriptorMap = new HashMap();
	
	/**
	 * Loads all method descriptors from the given stream
	 * @param is InputStream to an XML file
	 * @throws Exception IOException, SAXException or ParserConfigurationException
	 */
	public void loadDescriptors(InputStream is) throws Exception {
		// Loading accumulates into the same map across calls. A later stream can override methods
		// of the same name.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// keep the parser from resolving external entities
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// parser does not support these features; its defaults are kept
		}
		// With expansion off, entity references stay as reference nodes and are not replaced by
		// their text.
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(is);
		
		// POST methods are parsed after GET, so a POST method wins when both groups use one name.
		parseMethodsOfType(document, MethodDescriptor.GET);
		parseMethodsOfType(document, MethodDescriptor.POST);
	}
	
	/**
	 * Gets MethodDescriptor by method name
	 * @param name method name (not its action!)
	 * @return  MethodDescriptor object
	 */
	public MethodDescriptor getMethodDescriptor(String name) {
		// Returns null for a name never loaded.
		return (MethodDescriptor)name2methodDescriptorMap.get(name);
	}
	
	/**
	 * Populates the factory by getting & posting methods
	 * @param document XML document to accumulate all data from
	 * @param methodType Type of method (GET or POST) 
	 */
	private void parseMethodsOfType(Document document, int methodType) {
		// get the appropriate nodes
		final NodeList methodsNodeList = XMLUtils.getElementsByTagNameFromFirstGroup(
				document.getDocumentElement(), GROUP_NAMES[methodType], ELEMENT_METHOD);
		
		final int length = methodsNodeList.getLength();
		// for each node we need to create the method descriptor and put it
		// to the appropriate hash
		for (int i = 0; i < length; i++) {
			final Element methodElement = (Element)methodsNodeList.item(i);
			final MethodDescriptor methodDescriptor = new MethodDescriptor(methodElement, methodType);
			// Keyed by the name attribute only. A duplicate name replaces the earlier descriptor,
			// and a missing name is stored under "".
			name2methodDescriptorMap.put(methodDescriptor.name, methodDescriptor);
		}
	}
}
