/*
 * Stand-in for the head unit's platform API (kona.opennav): the check that the navigation feature is licensed.
 */
package kona.opennav;

/**
 * This stand-in holds no licence, so the check always refuses.
 */
public class OpenNavActivation {

    private static final OpenNavActivation INSTANCE = new OpenNavActivation();

    private OpenNavActivation() {
    }

    public static OpenNavActivation getInstance() {
        return INSTANCE;
    }

    /** Always false: no navigation licence is activated here. */
    public boolean isNavActivated() {
        return false;
    }
}
