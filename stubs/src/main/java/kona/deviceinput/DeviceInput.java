/*
 * Stand-in for the head unit's platform API (kona.deviceinput): the head unit's hardware keys and knobs.
 */
package kona.deviceinput;

/**
 * Holds one key listener. The desktop has no hardware keys or knobs (its keyboard reaches the UI
 * through AWT), so the listener is never called.
 */
public class DeviceInput {

    private static final DeviceInput INSTANCE = new DeviceInput();

    private KeyListener listener;

    private DeviceInput() {
    }

    public static DeviceInput getInstance() {
        return INSTANCE;
    }

    public synchronized void registerKeyListener(KeyListener keyListener) {
        listener = keyListener;
    }

    public synchronized void removeKeyListener() {
        listener = null;
    }
}
