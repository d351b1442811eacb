/*
 * Holds a category name and display name; getDisplayName returns an empty string instead of null.
 */
package com.telmevo.yelp.api.model;

import com.telmevo.core.http.model.AbstractModel;

public class CategoryItem extends AbstractModel {

	private String name;
	private String displayName;

	public CategoryItem() {
	}
	
	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return (displayName == null) ? "" : displayName;
	}
}
