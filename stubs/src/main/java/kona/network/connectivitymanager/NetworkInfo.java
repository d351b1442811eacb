/*
 * Stand-in for the head unit's platform API (kona.network.connectivitymanager): the network a connection runs over.
 */
package kona.network.connectivitymanager;

public class NetworkInfo {

    private final String deviceType;

    NetworkInfo(String deviceType) {
        this.deviceType = deviceType;
    }

    /** On the head unit "Embedded" (modem) or "TGT" (phone); here the desktop's network interface, e.g. "eth0". */
    public String getDeviceType() {
        return deviceType;
    }
}
