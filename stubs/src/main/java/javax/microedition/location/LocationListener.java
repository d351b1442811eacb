/*
 * Stand-in for the head unit's platform API (javax.microedition.location): gets periodic location updates.
 */
package javax.microedition.location;

public interface LocationListener {

    void locationUpdated(LocationProvider provider, Location location);

    void providerStateChanged(LocationProvider provider, int newState);
}
