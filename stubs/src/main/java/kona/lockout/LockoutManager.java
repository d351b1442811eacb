/*
 * Stand-in for the head unit's platform API (kona.lockout): gives the lockout, read from "sensor:Lockout".
 */
package kona.lockout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import konax.io.Connector;
import konax.sensors.Data;
import konax.sensors.SensorConnection;

/**
 * The state is the Lockout sensor's value (1 = locked out), read on every call. The stand-in
 * sensor does not change by itself, so listeners are kept but not called.
 */
public class LockoutManager {

    private static final Lockout LOCKOUT = new SensorLockout();

    private LockoutManager() {
    }

    public static Lockout getLockout() throws LockoutException {
        return LOCKOUT;
    }

    private static class SensorLockout implements Lockout {

        private final List<LockoutListener> listeners = new ArrayList<LockoutListener>();

        public synchronized void registerLockoutListener(LockoutListener listener) throws LockoutException {
            if (listener == null) {
                throw new LockoutException("no listener given");
            }
            listeners.add(listener);
        }

        public synchronized void unregisterLockoutListener(LockoutListener listener) {
            listeners.remove(listener);
        }

        public boolean getLockoutState() throws LockoutException {
            try {
                SensorConnection sensor = (SensorConnection) Connector.open("sensor:Lockout");
                try {
                    Data[] data = sensor.getData(1);
                    return data[0].getIntValues()[0] == 1;
                } finally {
                    sensor.close();
                }
            } catch (IOException e) {
                throw new LockoutException("cannot read the lockout sensor: " + e.getMessage());
            }
        }
    }
}
