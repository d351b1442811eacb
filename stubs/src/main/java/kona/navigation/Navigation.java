/*
 * Stand-in for the head unit's platform API (kona.navigation): hands a destination to the built-in navigation.
 */
package kona.navigation;

/**
 * {@link #getLastDestination()} gives the last destination routed to; {@link #setInstalled(boolean)}
 * takes the navigation away.
 */
public class Navigation {

    private static final Navigation INSTANCE = new Navigation();

    private static volatile Geocode lastDestination;
    private static volatile boolean installed = true;

    private Navigation() {
    }

    /** The built-in navigation, or null when the vehicle has none (see {@link #setInstalled(boolean)}). */
    public static Navigation getNavigation() {
        return installed ? INSTANCE : null;
    }

    /** Whether the vehicle has the built-in navigation (it has at start). */
    public static void setInstalled(boolean isInstalled) {
        installed = isInstalled;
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
