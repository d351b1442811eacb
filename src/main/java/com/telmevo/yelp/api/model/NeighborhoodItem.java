/*
 * Model holding one neighborhood name, exposed read-only through getName.
 */
package com.telmevo.yelp.api.model;

import com.telmevo.core.http.model.AbstractModel;

public class NeighborhoodItem extends AbstractModel {

	private String name;

	public NeighborhoodItem() {
	}
	
	public String getName() {
		return name;
	}
}
