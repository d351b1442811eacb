package com.telmevo.core.util;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers for reading the XML descriptors (api descriptor, wizard descriptor).
 * <br>
 * Lookups follow {@link Element#getElementsByTagName(String)}: they search all descendants in
 * document order, not only direct children.
 */
public class XMLUtils {

	/**
	 * Returned in place of a missing group, so callers can loop over it without a null check.
	 */
	private static final NodeList EMPTY_NODE_LIST = new NodeList() {

		public Node item(int index) {
			return null;
		}

		public int getLength() {
			return 0;
		}
	};

	private XMLUtils() {
	}

	/**
	 * Gets the first descendant element with the given tag name
	 * @param parent element to search in
	 * @param tagName tag name to look for
	 * @return the first matching element in document order, or null if there is none
	 */
	public static Element getFirstElementByTagName(Element parent, String tagName) {
		if (parent == null) {
			return null;
		}
		NodeList nodeList = parent.getElementsByTagName(tagName);
		if (nodeList.getLength() == 0) {
			return null;
		}
		return (Element)nodeList.item(0);
	}

	/**
	 * Gets the text of an element: its text and CDATA content, including that of nested elements
	 * and entity references, concatenated in document order.
	 * @param element element to read, may be null
	 * @return the text; never null, an empty string for a null or empty element
	 */
	public static String getElementText(Element element) {
		if (element == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		appendText(element, sb);
		return sb.toString();
	}

	/**
	 * Gets the elements named childTagName inside the first element named groupTagName.
	 * <br>
	 * For example, with groupTagName "getParams" and childTagName "param" it returns the params
	 * of the first &lt;getParams&gt; found under parent.
	 * @param parent element to search in
	 * @param groupTagName tag name of the group element
	 * @param childTagName tag name of the elements to return
	 * @return the matching elements; never null, an empty list when the group is absent
	 */
	public static NodeList getElementsByTagNameFromFirstGroup(Element parent, String groupTagName,
			String childTagName) {
		Element group = getFirstElementByTagName(parent, groupTagName);
		if (group == null) {
			return EMPTY_NODE_LIST;
		}
		return group.getElementsByTagName(childTagName);
	}

	private static void appendText(Node node, StringBuffer sb) {
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			switch (child.getNodeType()) {
				case Node.TEXT_NODE:
				case Node.CDATA_SECTION_NODE:
					sb.append(child.getNodeValue());
					break;
				case Node.ELEMENT_NODE:
				case Node.ENTITY_REFERENCE_NODE:
					// An unexpanded entity reference holds its replacement text as children.
					appendText(child, sb);
					break;
				default:
					// comments and processing instructions carry no text
					break;
			}
		}
	}
}
