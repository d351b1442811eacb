package com.telmevo.yelp.api.model;

import com.sun.lwuit.plaf.UIManager;

/**
 * A search chosen on the home grid, typed or spoken.
 * Type 0 is a predefined category whose name is its id (e.g. "restaurants"), sent as the
 * category; type 2 is the user's own text, sent as the term.
 */
public class SearchCategory {

	private int type;
	private String name;

	public SearchCategory(int type, String name) {
		this.type = type;
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the localized display name of a predefined category, the text itself otherwise
	 */
	public String getLocalizedName() {
		if (type == 0) {
			return UIManager.getInstance().localize(name, name);
		}
		return name;
	}

	public String toString() {
		return "SearchCategory[" + type + ", " + name + "]";
	}
}
