/*
 * Stand-in for the head unit's platform API (kona.navigation): hands a destination to the built-in navigation.
 */
package kona.navigation;

/**
 * {@link #getLastDestination()} gives the last destination routed to.
 */
public class Navigation {

    private static final Navigation INSTANCE = new Navigation();

    private static volatile Geocode lastDestination;

    private Navigation() {
    }

    public static Navigation getNavigation() {
        return INSTANCE;
    }

    /** Routes to the destination, printing it on System.out; false when there is none. */
    public boolean routeToLocation(Geocode destination) {
        if (destination == null) {
            return false;
        }
        lastDestination = destination;
        String name = destination.getName();
        System.out.println("Navigation: route to " + (name.length() > 0 ? name + " " : "")
                + "(" + destination.getLatitude() + ", " + destination.getLongitude() + ")");
        return true;
    }

    /** The destination last routed to, or null when none was. */
    public static Geocode getLastDestination() {
        return lastDestination;
    }
}
