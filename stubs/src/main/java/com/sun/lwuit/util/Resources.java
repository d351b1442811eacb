// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.util;

import com.sun.lwuit.Font;
import com.sun.lwuit.Image;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * A resource file read from the classpath. This stand-in does not read LWUIT's binary .res format:
 * a resource file is plain text in java.util.Properties syntax, UTF-8, with these entries:
 * <pre>
 * theme.&lt;themeName&gt;.&lt;UIID.attr or any theme key&gt;=&lt;value&gt;
 *     e.g. theme.Theme.GridButton.fgColor=ffffff ; theme.Theme.Label.font=Font19 ;
 *     theme.Theme.Button.bgImage=btn.png . The theme name has no dots. getTheme(name) resolves the
 *     value of keys whose attr (the part after the last '.' and any 'state#') is "font" to the
 *     font of that name in the same file and "bgImage" to the image of that name in the same file;
 *     every other value stays a String (see UIManager for the attributes).
 * l10n.&lt;bundle&gt;.&lt;locale&gt;.&lt;key&gt;=&lt;text&gt;
 *     e.g. l10n.localize.en_US.ok=OK (bundle and locale have no dots; the key is the rest)
 * image.&lt;name&gt;=&lt;w&gt;x&lt;h&gt;[,&lt;rrggbb&gt;]
 *     a blank placeholder image of that size, fully transparent or of one plain colour,
 *     e.g. image.yelp_logo.png=120x40 ; image.btn.png=88x84,8c1d18
 * image.&lt;name&gt;=/&lt;classpath path&gt;.png
 *     a PNG read from the classpath
 * font.&lt;name&gt;=&lt;size&gt;[,bold]
 *     a SansSerif AWT font of that pixel size, e.g. font.Font19=19
 * data.&lt;name&gt;=/&lt;classpath path&gt;
 *     a data entry read from the classpath, e.g. data.api.xml=/api.xml
 * </pre>
 */
public class Resources {
    private final Properties props;
    private final Hashtable images = new Hashtable();
    private final Hashtable fonts = new Hashtable();

    private Resources(Properties props) {
        this.props = props;
    }

    /** Reads the file at the classpath path; IOException when it is missing or unreadable. */
    public static Resources open(String path) throws IOException {
        InputStream in = Resources.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("Resource file not found on the classpath: " + path);
        }
        Properties p = new Properties();
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            p.load(r);
        }
        return new Resources(p);
    }

    /** Theme keys to values (Font, Image or String); empty when the theme is absent. */
    public Hashtable getTheme(String name) {
        Hashtable theme = new Hashtable();
        String prefix = "theme." + name + ".";
        for (Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            if (!key.startsWith(prefix)) {
                continue;
            }
            String themeKey = key.substring(prefix.length());
            String value = props.getProperty(key).trim();
            String attr = themeKey.substring(themeKey.lastIndexOf('.') + 1);
            attr = attr.substring(attr.indexOf('#') + 1);
            Object resolved = attr.equals("font") ? getFont(value) : attr.equals("bgImage") ? getImage(value) : value;
            if (resolved == null) {
                System.err.println("Resources: no " + attr + " named " + value + " for theme key " + themeKey);
            } else {
                theme.put(themeKey, resolved);
            }
        }
        return theme;
    }

    /** Localised texts of the bundle for the locale; empty when absent. */
    public Hashtable getL10N(String bundle, String locale) {
        Hashtable texts = new Hashtable();
        String prefix = "l10n." + bundle + "." + locale + ".";
        for (Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            if (key.startsWith(prefix)) {
                texts.put(key.substring(prefix.length()), props.getProperty(key));
            }
        }
        return texts;
    }

    /** The image of that name, or null. */
    public synchronized Image getImage(String name) {
        Image img = (Image) images.get(name);
        String value = props.getProperty("image." + name);
        if (img != null || value == null) {
            return img;
        }
        value = value.trim();
        try {
            if (value.startsWith("/")) {
                img = Image.createImage(value);
            } else {
                int x = value.indexOf('x');
                int comma = value.indexOf(',') < 0 ? value.length() : value.indexOf(',');
                img = Image.createImage(Integer.parseInt(value.substring(0, x).trim()), Integer.parseInt(value.substring(x + 1, comma).trim()));
                if (comma < value.length()) {
                    com.sun.lwuit.Graphics g = img.getGraphics();
                    g.setColor(Integer.parseInt(value.substring(comma + 1).trim(), 16));
                    g.fillRect(0, 0, img.getWidth(), img.getHeight());
                }
            }
        } catch (IOException | RuntimeException ex) {
            System.err.println("Resources: bad image " + name + "=" + value + ": " + ex);
            return null;
        }
        images.put(name, img);
        return img;
    }

    /** The font of that name, or null. */
    public synchronized Font getFont(String name) {
        Font font = (Font) fonts.get(name);
        String value = props.getProperty("font." + name);
        if (font != null || value == null) {
            return font;
        }
        String[] parts = value.split(",");
        try {
            boolean bold = parts.length > 1 && parts[1].trim().equalsIgnoreCase("bold");
            font = new Font(new java.awt.Font(java.awt.Font.SANS_SERIF, bold ? java.awt.Font.BOLD : java.awt.Font.PLAIN,
                    Integer.parseInt(parts[0].trim())));
        } catch (RuntimeException ex) {
            System.err.println("Resources: bad font " + name + "=" + value);
            return null;
        }
        fonts.put(name, font);
        return font;
    }

    public String[] getDataResourceNames() {
        ArrayList names = new ArrayList();
        for (Enumeration e = props.propertyNames(); e.hasMoreElements(); ) {
            String key = (String) e.nextElement();
            if (key.startsWith("data.")) {
                names.add(key.substring("data.".length()));
            }
        }
        return (String[]) names.toArray(new String[names.size()]);
    }

    /** A new stream over the data entry, or null when it is not listed or not on the classpath. */
    public InputStream getData(String name) {
        String value = props.getProperty("data." + name);
        return value == null ? null : Resources.class.getResourceAsStream(value.trim());
    }
}
