package com.telmevo.core.util.vehicle;

/**
 * A vehicle brand known to the core: the id reported by the vehicle (sensor VC_VEH_BRAND), a
 * short name that names the brand resource file ("/" + short name + "-core.res") and a full name
 * for display and request headers.
 */
public class VehicleBrand {

	/**
	 * The known brands. Id 1 is the one the initialization falls back to when the vehicle does
	 * not report a brand.
	 */
	private static final VehicleBrand[] BRANDS = {
		new VehicleBrand(1, "generic", "Generic"),
		new VehicleBrand(2, "alternate", "Alternate"),
	};

	private final int id;
	private final String shortName;
	private final String fullName;

	private VehicleBrand(int id, String shortName, String fullName) {
		this.id = id;
		this.shortName = shortName;
		this.fullName = fullName;
	}

	/**
	 * Gets brand by its id
	 * @param id brand id
	 * @return the brand, or null for an unknown id
	 */
	public static VehicleBrand getBrandById(int id) {
		for (int i = 0; i < BRANDS.length; i++) {
			if (BRANDS[i].id == id) {
				return BRANDS[i];
			}
		}
		return null;
	}

	/**
	 * @return short name, lower case, used in resource file names
	 */
	public String getShortName() {
		return shortName;
	}

	/**
	 * @return full name for display
	 */
	public String getFullName() {
		return fullName;
	}
}
