/*
 * Stand-in for the head unit's platform API (javax.microedition.location): one location reading, valid or not.
 */
package javax.microedition.location;

public class Location {

    private final QualifiedCoordinates coordinates;

    /** A valid reading at the coordinates, or an invalid one when they are null. */
    Location(QualifiedCoordinates coordinates) {
        this.coordinates = coordinates;
    }

    public boolean isValid() {
        return coordinates != null;
    }

    /** The coordinates, or null for an invalid reading. */
    public QualifiedCoordinates getQualifiedCoordinates() {
        return coordinates;
    }
}
