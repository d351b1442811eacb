/*
 * Stand-in for the head unit's platform API (konax.sensors): one sample read from a vehicle sensor.
 */
package konax.sensors;

public class Data {

    private final int[] intValues;

    public Data(int[] intValues) {
        this.intValues = intValues.clone();
    }

    public int[] getIntValues() {
        return intValues.clone();
    }
}
