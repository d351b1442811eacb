/*
 * Defines the GPS location service and picks, once per process, the implementation every caller
 * shares. It returns the fake service in the emulator or when the fake-GPS setting is on, and the
 * real provider-backed service otherwise. Settings are read only at that first getInstance call.
 */
package com.telmevo.core.services;

import com.telmevo.core.Settings;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.EmulatorUtils;

import javax.microedition.location.QualifiedCoordinates;

public abstract class GPSLocationService {
	protected static HULogger logger = HULoggerFactory.getLogger(GPSLocationService.class);

	public static final int ASYNC_LISTENER_INTERVAL = 30;

	private static class LazyHolder {
		/**
		 * Built when the holder class is first initialized on getInstance; changing the setting
		 * afterwards does not switch implementations.
		 */
		private static final GPSLocationService INSTANCE = createInstance();

		private static GPSLocationService createInstance() {
			if (EmulatorUtils.isRunningInEmulator()) {
				return new FakeGPSLocationService();
			}
			else {
				// if the fake gps key is set, use our version of the
				// LocationService that returns fake data
				Settings s = Settings.getInstance();
				// Defaults to false, so without the key the real service is used.
				boolean useFakeGps = s.getBoolean(Settings.KEY_USE_FAKE_GPS, false);
				if (useFakeGps) {
					logger.t("initializing fake gps service... (to disable it switch the {0} key in the settings",
					         Settings.KEY_USE_FAKE_GPS);
					return new FakeGPSLocationService();
				}
				else {
					return new GPSLocationServiceImp();
				}
			}
		}
	}

	// singleton
	public static GPSLocationService getInstance() {
		return LazyHolder.INSTANCE;
	}

	public abstract boolean isLocationValid();
	/**
	 * In GPSLocationServiceImp, -1 selects a provider location listener and any other value a
	 * polling thread that sleeps that many milliseconds between reads.
	 */
	public abstract void start(long updateInterval);
	public abstract void stop();
	public abstract QualifiedCoordinates getCurrentCoordinates();


	/**
	 * Release all resources
	 */
	public abstract void destroy();
}
