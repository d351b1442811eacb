package com.telmevo.core.services;

import com.telmevo.core.Settings;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

import javax.microedition.location.QualifiedCoordinates;

/**
 * Location service whose results come entirely from Settings. start, stop and destroy do nothing.
 */
public class FakeGPSLocationService extends GPSLocationService {
	private HULogger logger = HULoggerFactory.getLogger(FakeGPSLocationService.class);

	protected FakeGPSLocationService() {
		// no-op
	}

	public boolean isLocationValid() {
		// check if the settings ask us to fail the location check
		Settings s = Settings.getInstance();
		// Counts as valid when the key is absent.
		boolean success = s.getBoolean(Settings.KEY_GPS_IS_VALID, Settings.DEFAULT_IS_VALID);
		logger.t("isLocationValid: {0}", Boolean.valueOf(success));
		return success;
	}

	@Override
	public void start(long updateInterval) {
		// no-op
	}

	@Override
	public void stop() {
		// no-op
	}

	@Override
	public QualifiedCoordinates getCurrentCoordinates() {
		// check if gps is configured to be null
		Settings s = Settings.getInstance();
		// Read separately from KEY_GPS_IS_VALID, so a location can be reported valid and still
		// come back null.
		boolean isNull = s.getBoolean(Settings.KEY_NULL_LOCATION, Settings.DEFAULT_NULL_LOCATION);
		if (isNull) {
			logger.t("getCurrentCoordinates: returning null");
			return null;
		}

		// read lat, lon fields with defaults
		double lat = s.getDouble(Settings.KEY_LAT, Settings.DEFAULT_LAT);
		double lon = s.getDouble(Settings.KEY_LON, Settings.DEFAULT_LON);
		logger.t("getCurrentCoordinates: lat = {0}, lon = {1}", new Object[] {new Double(lat), new Double(lon)});

		// try to create coordinates, if they're invalid, return null
		try {
			// QualifiedCoordinates rejects an out-of-range latitude or longitude. That rejection
			// is turned into a null result here.
			return new QualifiedCoordinates(lat, lon, 0.0f, 0.0f, 0.0f);
		}
		catch (Exception e) {
			logger.e("invalid coordinates: returning null");
		}

		return null;
	}

	@Override
	public void destroy() {
	    // no-op
	}
}
