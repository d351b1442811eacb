package com.telmevo.yelp.api.model;

import com.telmevo.core.http.model.AbstractModel;

/**
 * The model object for the location of a business.
 * Coordinates are kept as text; {@link Business} converts them.
 */
public class Location extends AbstractModel {

	private String address;
	private String city;
	private String state;
	private String postalCode;
	private String countryCode;
	private String latitude;
	private String longitude;

	public Location() {
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	public String getState() {
		return state;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
