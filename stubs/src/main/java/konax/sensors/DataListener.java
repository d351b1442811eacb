/*
 * Stand-in for the head unit's platform API (konax.sensors): receives samples from a sensor connection.
 */
package konax.sensors;

public interface DataListener {

    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
