/*
 * Stand-in for the head unit's platform API (kona.phone): the Bluetooth phone paired with the head unit.
 */
package kona.phone;

/**
 * Whether a phone is connected is set with {@link #setConnected(boolean)} (connected at start).
 * {@link #getLastDialed()} gives the last number a phone dialed.
 */
public class PhoneManager {

    private static final Phone PHONE = new Phone();

    private static volatile boolean connected = true;
    private static volatile String lastDialed;

    private PhoneManager() {
    }

    public static Phone getPhoneInstance() {
        return PHONE;
    }

    public static void setConnected(boolean isConnected) {
        connected = isConnected;
    }

    /** The number last dialed, or null when none was. */
    public static String getLastDialed() {
        return lastDialed;
    }

    static boolean isConnected() {
        return connected;
    }

    static void dialed(String number) {
        lastDialed = number;
    }
}
