/*
 * Stand-in for the head unit's platform API (kona.network.connectivitymanager): gives the internet connectivity.
 */
package kona.network.connectivitymanager;

public class ConnectivityManager {

    private static final ConnectivityManager INSTANCE = new ConnectivityManager();

    private final Connectivity connectivity = new Connectivity();

    private ConnectivityManager() {
    }

    public static ConnectivityManager getConnectivityManager() {
        return INSTANCE;
    }

    public Connectivity getConnectivity() {
        return connectivity;
    }
}
