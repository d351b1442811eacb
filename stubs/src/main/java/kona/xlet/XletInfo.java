/*
 * Stand-in for the head unit's platform API (kona.xlet): the running Xlet's data directory and version.
 */
package kona.xlet;

import java.io.File;

import kona.version.Version;

/**
 * The host sets both through system properties:
 * <ul>
 * <li>{@code xlet.data.dir}: the Xlet's private data directory (default {@code ~/.xlet-data}),
 * created if absent; read on every {@link #getXletInfo()};</li>
 * <li>{@code xlet.version}: the Xlet's version as {@code major.minor.release} (none when unset).</li>
 * </ul>
 */
public class XletInfo {

    private final String dataDirectory;

    private XletInfo(String dataDirectory) {
        this.dataDirectory = dataDirectory;
    }

    public static XletInfo getXletInfo() throws XletInfoException {
        String path = System.getProperty("xlet.data.dir");
        if (path == null || path.length() == 0) {
            path = new File(System.getProperty("user.home"), ".xlet-data").getPath();
        }
        File dir = new File(path).getAbsoluteFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new XletInfoException("cannot create data directory " + dir);
        }
        return new XletInfo(dir.getPath());
    }

    /** The absolute path of the data directory, without a trailing separator. */
    public String getDataDirectory() {
        return dataDirectory;
    }

    /** The Xlet's version, or null when the host gave none. */
    public Version getVersion() {
        String text = System.getProperty("xlet.version");
        if (text == null) {
            return null;
        }
        String[] parts = text.trim().split("\\.");
        try {
            if (parts.length == 3) {
                return new Version(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new IllegalStateException("xlet.version is not major.minor.release: " + text);
    }
}
