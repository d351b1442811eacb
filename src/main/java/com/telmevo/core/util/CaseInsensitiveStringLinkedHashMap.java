package com.telmevo.core.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A map of strings, such as HTTP header names to values, whose keys are compared without regard
 * to letter case: a value put under "X-PCF-CODE" is found with "x-pcf-code".
 * <br>
 * Keys are stored in lower case (Locale-independent), so keySet and entrySet return them that
 * way. Insertion order is kept. For a key put twice in different cases the last value wins.
 * A null key is allowed and stays null.
 */
public class CaseInsensitiveStringLinkedHashMap extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 4034863462215563519L;

	public CaseInsensitiveStringLinkedHashMap(int initialCapacity) {
		super(initialCapacity);
	}

	public String put(String key, String value) {
		return super.put(toKey(key), value);
	}

	public String get(Object key) {
		return super.get(toKey(key));
	}

	/**
	 * Goes through put, so the copied keys are folded too.
	 */
	public void putAll(Map<? extends String, ? extends String> map) {
		Iterator<? extends Map.Entry<? extends String, ? extends String>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<? extends String, ? extends String> entry = it.next();
			put(entry.getKey(), entry.getValue());
		}
	}

	public boolean containsKey(Object key) {
		return super.containsKey(toKey(key));
	}

	public String remove(Object key) {
		return super.remove(toKey(key));
	}

	/**
	 * Non-string keys are passed through unchanged; they never match a stored key.
	 */
	private static Object toKey(Object key) {
		return (key instanceof String) ? toKey((String)key) : key;
	}

	private static String toKey(String key) {
		return key == null ? null : key.toLowerCase(Locale.ENGLISH);
	}
}
