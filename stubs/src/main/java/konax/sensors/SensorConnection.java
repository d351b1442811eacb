/*
 * Stand-in for the head unit's platform API (konax.sensors): an open connection to one vehicle sensor.
 */
package konax.sensors;

import java.io.IOException;

public interface SensorConnection {

    /** Reads {@code count} samples. */
    Data[] getData(int count) throws IOException;

    void setDataListener(DataListener listener, int bufferSize);

    void removeDataListener();

    void close() throws IOException;
}
