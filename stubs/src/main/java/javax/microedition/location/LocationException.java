/*
 * Stand-in for the head unit's platform API (javax.microedition.location): no location could be given.
 */
package javax.microedition.location;

public class LocationException extends Exception {

    public LocationException(String message) {
        super(message);
    }
}
