/*
 * Stand-in for the head unit's platform API (javax.microedition.location): the GPS, here fed from system properties.
 */
package javax.microedition.location;

/**
 * The fix is read from the system properties {@code location.lat} and {@code location.lon}
 * (decimal degrees) each time it is asked for. While either is unset or not a valid position,
 * there is no fix.
 */
public class LocationProvider {

    private static final int DEFAULT_SECONDS = 30;

    private Thread updater;

    private LocationProvider() {
    }

    public static LocationProvider getInstance(Criteria criteria) throws LocationException {
        return new LocationProvider();
    }

    /**
     * Waits up to {@code timeout} seconds (-1: the default, 30) for a fix; a LocationException
     * when none comes.
     */
    public Location getLocation(int timeout) throws LocationException, InterruptedException {
        if (timeout == 0 || timeout < -1) {
            throw new IllegalArgumentException("timeout: " + timeout);
        }
        long deadline = System.currentTimeMillis() + 1000L * (timeout == -1 ? DEFAULT_SECONDS : timeout);
        while (true) {
            QualifiedCoordinates fix = readFix();
            if (fix != null) {
                return new Location(fix);
            }
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                throw new LocationException("no location fix within " + timeout + " s");
            }
            Thread.sleep(Math.min(left, 100));
        }
    }

    /**
     * Sends the listener the current location (invalid while there is no fix) at once and then
     * every {@code interval} seconds (-1: the default, 30; 0: never) on its own thread. A null
     * listener, or a new one, stops the previous updates. Timeout and maxAge do not matter: a
     * reading is always current.
     */
    public synchronized void setLocationListener(final LocationListener listener, final int interval,
            int timeout, int maxAge) {
        if (interval < -1) {
            throw new IllegalArgumentException("interval: " + interval);
        }
        if (updater != null) {
            updater.interrupt();
            updater = null;
        }
        if (listener == null || interval == 0) {
            return;
        }
        final long periodMs = 1000L * (interval == -1 ? DEFAULT_SECONDS : interval);
        updater = new Thread(new Runnable() {
            public void run() {
                try {
                    while (!Thread.currentThread().isInterrupted()) {
                        listener.locationUpdated(LocationProvider.this, new Location(readFix()));
                        Thread.sleep(periodMs);
                    }
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        }, "LocationProvider-updates");
        updater.setDaemon(true);
        updater.start();
    }

    /** The configured position, or null when there is no valid one. */
    private static QualifiedCoordinates readFix() {
        String lat = System.getProperty("location.lat");
        String lon = System.getProperty("location.lon");
        if (lat == null || lon == null) {
            return null;
        }
        try {
            return new QualifiedCoordinates(Double.parseDouble(lat.trim()), Double.parseDouble(lon.trim()),
                    Float.NaN, Float.NaN, Float.NaN);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
