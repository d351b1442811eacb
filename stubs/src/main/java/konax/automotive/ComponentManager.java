/*
 * Stand-in for the head unit's platform API (konax.automotive): the vehicle's identity.
 */
package konax.automotive;

/**
 * The VIN comes from the system property {@code vehicle.vin}; unset, it is this stand-in vehicle's
 * VIN, 1S7ND1N03R0000001.
 */
public class ComponentManager {

    public ComponentManager() {
    }

    /** The vehicle identification number: 17 characters, no I, O or Q. */
    public String getVehicleId() {
        String vin = System.getProperty("vehicle.vin", "1S7ND1N03R0000001");
        if (!vin.matches("[A-HJ-NPR-Z0-9]{17}")) {
            throw new IllegalStateException("vehicle.vin is not a VIN: " + vin);
        }
        return vin;
    }
}
