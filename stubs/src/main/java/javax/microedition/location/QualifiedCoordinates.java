/*
 * Stand-in for the head unit's platform API (javax.microedition.location): a position with its accuracy.
 */
package javax.microedition.location;

public class QualifiedCoordinates {

    private final double latitude;
    private final double longitude;

    /**
     * Latitude in [-90, 90] and longitude in [-180, 180) degrees; accuracies in metres, NaN when
     * unknown. Anything else is an IllegalArgumentException.
     */
    public QualifiedCoordinates(double latitude, double longitude, float altitude,
            float horizontalAccuracy, float verticalAccuracy) {
        if (!(latitude >= -90.0 && latitude <= 90.0)) {
            throw new IllegalArgumentException("latitude out of range: " + latitude);
        }
        if (!(longitude >= -180.0 && longitude < 180.0)) {
            throw new IllegalArgumentException("longitude out of range: " + longitude);
        }
        if (horizontalAccuracy < 0 || verticalAccuracy < 0) {
            throw new IllegalArgumentException("negative accuracy");
        }
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
