/*
 * Collects descriptive strings about the head unit, vehicle and application once, in a lazily
 * created singleton, and exposes them through getters. The constructor runs the init steps in a
 * fixed order, and each step overwrites a field default. Most steps catch and log their failures,
 * leaving "unknown" in place. In an emulator, the platform variant, platform version and VIN take
 * fixed values instead of coming from platform calls. The thread priority is separate static state
 * set from outside.
 */
package com.telmevo.core;

import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.core.util.StringUtils;
import com.telmevo.core.util.vehicle.VehicleBrand;

import kona.platform.PlatformInfo;
import kona.version.Version;
import kona.xlet.XletInfo;

import konax.automotive.ComponentManager;

public class SystemInfo {
	private String mfr = "Harman";
	private String model = "unknown";
	private String version = "unknown";
	private String conn_type = "unknown"; // embedded or 3rd party
	private String conn_carrier = "NULL"; // name of 3rd party provider
	private String region = "unknown";
	private String country = "unknown";
	private String brand = "unknown";
	private String vin = "unknown";
	private String appVersion = "unknown"; // the version of the application

	private static HULogger logger = HULoggerFactory.getLogger(SystemInfo.class);

	/**
	 * Stays -1 until setXletThreadPrio is called; it has no link to the instance fields.
	 */
	private static int xletThreadPrio = -1;

	/**
	 * The JVM initializes LazyHolder on the first getInstance call and does so once, so the
	 * constructor runs once without explicit locking; an exception escaping the constructor fails
	 * that initialization.
	 */
	private static class LazyHolder {
		private static final SystemInfo INSTANCE = new SystemInfo();
	}

	public static SystemInfo getInstance() {
		return LazyHolder.INSTANCE;
	}

	public String getMfr() {
		return mfr;
	}

	public String getModel() {
		return model;
	}

	public String getVersion() {
		return version;
	}

	public String getConnType() {
		return conn_type;
	}

	public String getConnCarrier() {
		return conn_carrier;
	}

	public String getRegion() {
		return region;
	}

	public String getCountry() {
		return country;
	}

	public String getBrand() {
		return brand;
	}

	public String getUniqueId() {
		return vin;
	}

	/**
	 * initBrand and initConnType have no try blocks, so an exception from ResourceManager or
	 * Settings escapes the constructor; the other steps absorb their own exceptions.
	 */
	private SystemInfo() {
		initPlatformVariant();
		initPlatformVersion();
		initConnType();
		initBrand();
		initVin();
		initAppVersion();
	}

	private void initAppVersion() {
		try {
			Version version = XletInfo.getXletInfo().getVersion();

			if (version != null) {
				// Joins major, minor and release with dots, so 1, 2 and 3 give "1.2.3"; a null
				// version keeps "unknown".
				appVersion = new StringBuffer().append(version.getMajor()).append(".").append(version.getMinor()).append(".").append(version.getRelease()).toString();
			}
		} catch (Exception e) {
			logger.d("Unable to get application version from the system");
		}
	}

	private void initBrand() {
		VehicleBrand currentBrand = ResourceManager.getInstance().getCurrentBrand();
		if (currentBrand == null) {
			logger.e("Unable to read vehicle brand");
		} else {
			brand = currentBrand.getFullName();
		}
	}

	private void initConnType() {
		boolean embedded = Settings.getInstance().getBoolean(Settings.KEY_USE_EMBEDDED_MODEM, false);

		if (embedded) {
			conn_type = "embedded";
		} else {
			// Taken when the setting is false or absent, because false is the default passed to
			// getBoolean.
			conn_type = "pcf";
		}
	}

	private void initPlatformVariant() {
		try { // can read platform variant
			String platformVariant;

			if (!EmulatorUtils.isRunningInEmulator()) {
				platformVariant = PlatformInfo.getPlatformInfo().getPlatformVariant();
			} else {
				platformVariant = "2:NA:USA:VP4";
			}

			logger.d(new StringBuffer().append("platfromVariant from the system: ").append(platformVariant).toString());

			// A null variant leaves region, country and model at "unknown".
			parsePlatformVariant(platformVariant);
		} catch (Exception e) {
			logger.e("Unable to get platformVariant from the system", e);
		}
	}

	private void initPlatformVersion() {
		try { // can read platform version
			if (!EmulatorUtils.isRunningInEmulator()) {
				Version pversion = PlatformInfo.getPlatformInfo().getPlatformVersion();

				version = new StringBuffer().append(pversion.getMajor()).append(".").append(pversion.getMinor()).append(".").append(pversion.getRelease()).toString();
			} else {
				version = "1.38.0"; // FIXME return real platform version
				logger.d(new StringBuffer().append("Used default platform version ").append(version).toString());
			}
		} catch (Exception e) {
			logger.e("can read platform info");
		}
	}

	private void initVin() {
		try { // can read VIN
			// Precedence is the fake VIN setting, then the emulator value, then the vehicle id
			// from ComponentManager. If a step throws, vin keeps "unknown".
			String fakeVin = Settings.getInstance().getString(Settings.KEY_FAKE_VIN, null);

			if (fakeVin != null) {
				vin = fakeVin;
			} else if (EmulatorUtils.isRunningInEmulator()) {
				vin = "TGTEMULATOR000001";
			} else {
				ComponentManager cm = new ComponentManager();

				vin = cm.getVehicleId();
			}
		} catch (Exception e) {
			logger.e("Can't read vin");
		}
		// Placed after the try so the value is logged on failure as well.
		logger.d(new StringBuffer().append("initVin: vin = ").append(vin).toString());
	}

	private void parsePlatformVariant(String variant) {

		if (variant != null) {
			String[] parts = StringUtils.splitToArray(variant, ':');

			// Index 0 is not read. The emulator variant "2:NA:USA:VP4" gives region "NA", country
			// "USA" and model "VP4".
			region = getField(parts, 1);
			country = getField(parts, 2);
			model = getField(parts, 3);
		}
	}

	private String getField(String[] parts, int index) {
		// A missing trailing field falls back to "unknown", so a two-piece variant sets only the
		// region.
		return index < parts.length ? parts[index] : "unknown";
	}

	public String getAppVersion() {
		return appVersion;
	}

	public static void setXletThreadPrio(int pri) {
		SystemInfo.xletThreadPrio = pri;
	}

	public static int getXletThreadPrio() {
		return xletThreadPrio;
	}
}
