/*
 * Stand-in for the head unit's platform API (konax.io): opens connections to the vehicle's sensors.
 */
package konax.io;

import java.io.IOException;

import konax.automotive.US_Metric;
import konax.sensors.Data;
import konax.sensors.DataListener;
import konax.sensors.SensorConnection;

/**
 * Knows the sensors "sensor:US_Metric" (0 = US miles), "sensor:Lockout" (1 = driving, UI locked
 * out), "sensor:Scroll" (knob steps) and "sensor:VC_VEH_BRAND" (brand id). A sensor reads the
 * system property {@code sensor.<name>} (e.g. {@code -Dsensor.VC_VEH_BRAND=2}) on every read;
 * unset, it reads the parked stand-in vehicle: US_Metric 0, Lockout 0, Scroll 0, VC_VEH_BRAND 1.
 * The values do not change by themselves, so a data listener gets no samples.
 */
public class Connector {

    private static final String[] SENSORS = { "US_Metric", "Lockout", "Scroll", "VC_VEH_BRAND" };
    private static final int[] DEFAULTS = { 0, 0, 0, 1 };

    private Connector() {
    }

    public static Object open(String url) throws IOException {
        if (url == null || !url.startsWith("sensor:")) {
            throw new IOException("unsupported connection: " + url);
        }
        String name = url.substring("sensor:".length());
        for (int i = 0; i < SENSORS.length; i++) {
            if (SENSORS[i].equals(name)) {
                return "US_Metric".equals(name) ? new UnitsSensor(name, DEFAULTS[i]) : new Sensor(name, DEFAULTS[i]);
            }
        }
        throw new IOException("no such sensor: " + name);
    }

    private static class Sensor implements SensorConnection {

        private final String name;
        private final int defaultValue;
        private volatile boolean closed;

        Sensor(String name, int defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
        }

        public Data[] getData(int count) throws IOException {
            if (closed) {
                throw new IOException("sensor " + name + " is closed");
            }
            String text = System.getProperty("sensor." + name);
            int value;
            try {
                value = text == null ? defaultValue : Integer.parseInt(text.trim());
            } catch (NumberFormatException e) {
                throw new IOException("sensor." + name + " is not an integer: " + text);
            }
            Data[] data = new Data[count];
            for (int i = 0; i < count; i++) {
                data[i] = new Data(new int[] { value });
            }
            return data;
        }

        /** The value never changes by itself, so there are no samples to send. */
        public void setDataListener(DataListener listener, int bufferSize) {
        }

        public void removeDataListener() {
        }

        public void close() throws IOException {
            closed = true;
        }
    }

    private static class UnitsSensor extends Sensor implements US_Metric {

        UnitsSensor(String name, int defaultValue) {
            super(name, defaultValue);
        }
    }
}
