/*
 * Stand-in for the head unit's platform API (kona.version): a major.minor.release version number.
 */
package kona.version;

public class Version {

    private final int major;
    private final int minor;
    private final int release;

    public Version(int major, int minor, int release) {
        this.major = major;
        this.minor = minor;
        this.release = release;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getRelease() {
        return release;
    }
}
