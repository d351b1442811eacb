/*
 * Stand-in for the head unit's platform API (konax.automotive): the units sensor (0 = US miles, 1 = metric).
 */
package konax.automotive;

import konax.sensors.SensorConnection;

public interface US_Metric extends SensorConnection {
}
