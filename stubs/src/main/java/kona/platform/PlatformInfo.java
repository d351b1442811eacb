/*
 * Stand-in for the head unit's platform API (kona.platform): the platform the app runs on: the emulator.
 */
package kona.platform;

import java.util.Locale;

import kona.version.Version;

public class PlatformInfo {

    private static final PlatformInfo INSTANCE = new PlatformInfo();

    /** The version of this stand-in platform. */
    private static final Version VERSION = new Version(1, 0, 0);

    private PlatformInfo() {
    }

    /** This desktop machine is the emulator. */
    public static boolean isRunningInEmulator() {
        return true;
    }

    public static PlatformInfo getPlatformInfo() throws PlatformException {
        return INSTANCE;
    }

    public String getPlatformVariant() {
        return "VP4";
    }

    /** The UI language: the JVM's default locale. */
    public Locale getCurrentLocale() {
        return Locale.getDefault();
    }

    public Version getPlatformVersion() {
        return VERSION;
    }
}
