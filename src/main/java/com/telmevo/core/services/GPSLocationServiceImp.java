package com.telmevo.core.services;

import javax.microedition.location.Location;
import javax.microedition.location.LocationException;
import javax.microedition.location.LocationListener;
import javax.microedition.location.LocationProvider;
import javax.microedition.location.QualifiedCoordinates;

/**
 * Real location source. Updates arrive either through the provider's listener or from a polling
 * thread, depending on the interval passed to start.
 */
public class GPSLocationServiceImp extends GPSLocationService implements LocationListener {
	/**
	 * wait time between location polls while no valid location is known
	 */
	protected static final long NO_LOCATION_INTERVAL = 60000;

	/**
	 * Just an object to hold location data so that we can lazily convert
	 * it to a QualifiedCoordinates object only once there has been a location update
	 */
	private static class LazyQualifiedCoordinates {
		/**
		 * Cached conversion of location. It is reset on every update, so each location is
		 * converted at most once.
		 */
		private QualifiedCoordinates qc;
		private Location location;

		public synchronized QualifiedCoordinates getQualifiedCoordinates() {
			if (qc == null && location != null) {
				qc = location.getQualifiedCoordinates();
			}
			return qc;
		}

		public synchronized void updateLocation(Location location) {
			this.location = location;
			this.qc = null;
		}
	}

	/**
	 * Final and synchronized internally, so the polling thread, the listener and readers all share
	 * one instance.
	 */
	private final LazyQualifiedCoordinates coordinates = new LazyQualifiedCoordinates();

	private LocationProvider locationProvider;
	private Thread updateThread;
	private volatile boolean locationValid;
	private volatile boolean cancelled;
	private boolean started;

	@Override
	public void start(long updateInterval) {
		logger.t("start()");

		if (started) {
			logger.t("start(): already started");
			return;
		}
		started = true;

		// -1 selects listener mode. Any other value is the sleep in milliseconds between polls
		// once a location is valid.
		if (updateInterval == -1) {
			logger.t("using location listener to update gps data");

			// setup location provider to listen for location updates
			if (locationProvider == null) {
				logger.t("get LocationProvider");
				try {
					locationProvider = LocationProvider.getInstance(null);
				}
				catch (Exception e) {
					logger.d("LocationException: " + e.getMessage());
				}
			}
			if (locationProvider != null) {
				locationProvider.setLocationListener(this, ASYNC_LISTENER_INTERVAL, ASYNC_LISTENER_INTERVAL, ASYNC_LISTENER_INTERVAL);
			}
		}
		else {
			logger.t("using standalone thread to pull gps data");
			startUpdateThread(updateInterval);
		}
	}

	private void startUpdateThread(final long updateInterval) {
		// Only one polling thread ever runs. A repeated start with an interval is ignored while it
		// is alive.
		if (updateThread != null) {
			logger.t("startUpdateThread: update thread is already run - ignoring second run");
			return;
		}

		updateThread = new Thread(new Runnable() {
			@Override
			public void run() {
				logger.i("starting location thread");
				try {
					locationProvider = LocationProvider.getInstance(null);
				}
				catch (LocationException e) {
					logger.d("LocationException: " + e.getMessage());
				}
				while (!cancelled) {
					try {
						logger.i("checking location");
						Location location = locationProvider.getLocation(ASYNC_LISTENER_INTERVAL);
						locationUpdated(locationProvider, location);
					}
					catch (Exception e) {
						logger.d("LocationException: " + e.getMessage());
					}

					// we use a different amount of wait times based on if
					// we have any location data or not.
					try {
						// Until a valid fix exists, polls every 60000 ms. After that, polls every
						// updateInterval.
						if (isLocationValid()){
							Thread.sleep(updateInterval);
						}
						else {
							Thread.sleep(NO_LOCATION_INTERVAL);
						}
					}
					catch (InterruptedException ie) {
						// The interrupt only ends the sleep. The loop exits because destroy sets
						// cancelled before interrupting.
						logger.i("shutting down iheart gps thread");
					}
				}
				updateThread = null;
			}/* end run() */
		});

		updateThread.start();
	}

	@Override
	public void stop() {
		logger.t("stop()");
		started = false;

		// The listener is cleared only in listener mode. A polling thread keeps running until
		// destroy is called.
		if (locationProvider != null && updateThread == null) {
			locationProvider.setLocationListener(null, ASYNC_LISTENER_INTERVAL, ASYNC_LISTENER_INTERVAL, ASYNC_LISTENER_INTERVAL);
			locationProvider = null;
		}

		// null out any old location data
		coordinates.updateLocation(null);
		this.locationValid = false;
	}

	@Override
	public QualifiedCoordinates getCurrentCoordinates() {
		return coordinates.getQualifiedCoordinates();
	}

	@Override
	public void locationUpdated(LocationProvider provider, Location location) {
		logger.t("locationUpdated");
		// Null or invalid fixes keep the previous coordinates and validity.
		if (location == null) {
			logger.t("Location == NULL");
			return;
		}

		if (location.isValid()) {
			coordinates.updateLocation(location);
			locationValid = true; // at last!
		}
		else {
			logger.d("New Location is invalid!!!");
		}
	}

	@Override
	public void providerStateChanged(LocationProvider provider,	int newState) {
		logger.d("providerStateChanged " + newState);
	}

	@Override
	public boolean isLocationValid() {
		// we wait until we have new location coordinates that are valid
		// as well as a boolean value that tells us we've updated successfully before
		QualifiedCoordinates qc = coordinates.getQualifiedCoordinates();
		logger.t("isLocationValid() == " +
				(locationValid && qc != null && (qc.getLatitude()!=0 || qc.getLongitude()!=0)));
		// Also rejects exactly 0,0. For example, lat 0 with lon 12.5 still counts as valid.
		return locationValid && qc != null && (qc.getLatitude()!=0 || qc.getLongitude()!=0);
	}

	@Override
	public void destroy() {
		if (updateThread != null)
		{
			// Set before the interrupt so the loop sees it as soon as the sleep ends.
			cancelled = true;
			updateThread.interrupt();
			updateThread = null;
		}
	}
}
