package com.telmevo.core.util;

import kona.platform.PlatformInfo;

/**
 * Emulator detection utils.
 */
public final class EmulatorUtils {

    /**
     * Flag used to know if we're running in the emulator.
     */
    private static boolean runningInEmulator;

    /**
     * Flag used to know if we've already checked if we're running in the emulator.
     */
    private static boolean runningInEmulatorInitialized;


    /**
     * Checks if the JVM is running in the emulator.
     *
     * @return True if running in the emulator; False otherwise.
     */
    public static boolean isRunningInEmulator() {
        // The platform is queried only once and the result is cached. There is no synchronization,
        // so concurrent first calls may each query the platform.
        if (!runningInEmulatorInitialized) {
            runningInEmulator = PlatformInfo.isRunningInEmulator();
            runningInEmulatorInitialized = true;
        }
        return runningInEmulator;
    }


    /**
     * A private constructor prevents instances. Only the static method is used.
     */
    private EmulatorUtils() {
    }

}
