package com.telmevo.core.wizard;

import com.telmevo.core.ResourceManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the wizard steps loaded out of XML descriptors kept as data entries of the resources.
 * <br><br>
 * The descriptors are only named at initialization; they are read and parsed at the first use
 * (the first step shown). Descriptor format:
 * <pre>
 * &lt;wizard&gt;
 *   &lt;steps&gt;
 *     &lt;step id="1" next="2"&gt;
 *       &lt;message key="l10n_key"&gt;Text shown when the key has no translation&lt;/message&gt;
 *     &lt;/step&gt;
 *   &lt;/steps&gt;
 * &lt;/wizard&gt;
 * </pre>
 * id: the step id; next (optional): the id of the step that follows, absent for a last step;
 * key (optional): the localization key of the message.
 * <br>
 * Implemented as a singleton.
 * @see Wizard
 */
public class WizardDescriptorFactory {
	private static final String GROUP_STEPS = "steps";
	private static final String ELEMENT_STEP = "step";
	private static final String ELEMENT_MESSAGE = "message";
	private static final String ATTR_ID = "id";
	private static final String ATTR_NEXT = "next";
	private static final String ATTR_KEY = "key";

	private static final HULogger logger = HULoggerFactory.getLogger(WizardDescriptorFactory.class);

	/** Singleton implementation */
	public static WizardDescriptorFactory getInstance() {
		return LazyHolder.INSTANCE;
	}

	private static class LazyHolder {
		private static final WizardDescriptorFactory INSTANCE = new WizardDescriptorFactory();
	}

	private WizardDescriptorFactory() {
	}

	/** Descriptor resource names, in loading order; null entries are skipped. */
	private String[] resourceNames;

	/** Steps by id; null until the descriptors are loaded. */
	private HashMap id2stepMap;

	/**
	 * Remembers the descriptors to load; they are read from the resources at the first use.
	 * A later descriptor overrides the steps of the same id of an earlier one.
	 * @param resourceNames data resource names, for example core then application descriptor;
	 * entries may be null
	 */
	public synchronized void delayedDescriptorLoading(String[] resourceNames) {
		this.resourceNames = resourceNames == null ? null : resourceNames.clone();
		// a new list of names is read again at the next use
		id2stepMap = null;
	}

	/**
	 * Gets a step, loading the descriptors first if they are not loaded yet
	 * @param id step id
	 * @return the step, or null if no descriptor defines it
	 */
	synchronized Step getStep(String id) {
		if (id2stepMap == null) {
			id2stepMap = new HashMap();
			loadAll();
		}
		return (Step)id2stepMap.get(id);
	}

	private void loadAll() {
		if (resourceNames == null) {
			logger.w("No wizard descriptors were given");
			return;
		}
		for (int i = 0; i < resourceNames.length; i++) {
			final String name = resourceNames[i];
			if (name == null) {
				continue;
			}
			InputStream is = ResourceManager.getInstance().getData(name);
			if (is == null) {
				// ResourceManager has already logged the missing entry
				continue;
			}
			try {
				// A failing descriptor is logged and the next one is still loaded.
				loadDescriptors(is);
			} catch (Exception e) {
				logger.e("Loading wizard descriptor " + name + " failed: ", e);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					logger.w("Could not close wizard descriptor " + name, e);
				}
			}
		}
		logger.d("Wizard steps loaded: {0}", id2stepMap.keySet());
	}

	/**
	 * Parses the steps of one descriptor into the map.
	 * @param is InputStream to an XML descriptor
	 * @throws Exception IOException, SAXException or ParserConfigurationException
	 */
	private void loadDescriptors(InputStream is) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);

		final NodeList stepNodeList = XMLUtils.getElementsByTagNameFromFirstGroup(
				document.getDocumentElement(), GROUP_STEPS, ELEMENT_STEP);
		final int length = stepNodeList.getLength();
		for (int i = 0; i < length; i++) {
			final Element stepElement = (Element)stepNodeList.item(i);
			final String id = stepElement.getAttribute(ATTR_ID);
			// An absent or empty next marks the last step.
			String next = stepElement.getAttribute(ATTR_NEXT);
			if (next.length() == 0) {
				next = null;
			}
			String messageKey = null;
			String message = "";
			final Element messageElement = XMLUtils.getFirstElementByTagName(stepElement, ELEMENT_MESSAGE);
			if (messageElement != null) {
				message = XMLUtils.getElementText(messageElement).trim();
				if (messageElement.getAttribute(ATTR_KEY).length() > 0) {
					messageKey = messageElement.getAttribute(ATTR_KEY);
				}
			}
			id2stepMap.put(id, new Step(id, messageKey, message, next));
		}
	}

	/**
	 * One wizard step as described in XML
	 */
	static class Step {
		/** Step id */
		final String id;
		/** Localization key of the message, or null */
		final String messageKey;
		/** Message text; the fallback when messageKey has no translation */
		final String message;
		/** Id of the next step, or null for a last step */
		final String next;

		Step(String id, String messageKey, String message, String next) {
			this.id = id;
			this.messageKey = messageKey;
			this.message = message;
			this.next = next;
		}
	}
}
