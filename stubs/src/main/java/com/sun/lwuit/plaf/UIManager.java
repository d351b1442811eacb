// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.plaf;

import com.sun.lwuit.Component;
import com.sun.lwuit.Font;
import com.sun.lwuit.Image;
import java.util.Hashtable;

/**
 * Theme, localisation and look-and-feel singleton.
 * <p>
 * Theme keys are "UIID.attr" (unselected), "UIID.sel#attr", "UIID.press#attr" and "UIID.dis#attr";
 * a key without "UIID." applies to every UIID. A style is built from the defaults (fgColor ffffff,
 * bgColor 000000, transparency 0, no margin or padding, default font), then "attr", then
 * "UIID.attr"; a sel/press/dis style then also applies "state#attr" and "UIID.state#attr".
 * Attributes: fgColor, bgColor (hex without prefix, e.g. "ffffff"); transparency (decimal 0..255);
 * font (a Font); bgImage (an Image); margin, padding ("top,bottom,left,right" decimals); align
 * (decimal Component constant or "left", "center", "right"); bgType (decimal byte, see Style).
 * Other keys are kept as they are. Values that do not parse are ignored.
 */
public class UIManager {
    private static final UIManager INSTANCE = new UIManager();
    private static final String[] ATTRS = {"fgColor", "bgColor", "transparency", "font", "bgImage", "margin",
        "padding", "align", "bgType"};

    private Hashtable themeProps = new Hashtable();
    private Hashtable bundle;
    private final LookAndFeel lookAndFeel = new LookAndFeel();

    public static UIManager getInstance() {
        return INSTANCE;
    }

    public LookAndFeel getLookAndFeel() {
        return lookAndFeel;
    }

    public void setThemeProps(Hashtable props) {
        themeProps = props == null ? new Hashtable() : new Hashtable(props);
    }

    public void addThemeProps(Hashtable props) {
        if (props != null) {
            themeProps.putAll(props);
        }
    }

    /** A new Style with the unselected theme values of the UIID. */
    public Style getComponentStyle(String id) {
        return getComponentCustomStyle(id, null);
    }

    /** A new Style for the UIID in the given state ("sel", "press" or "dis"). */
    public Style getComponentCustomStyle(String id, String type) {
        Style s = new Style();
        apply(s, "");
        apply(s, id + ".");
        if (type != null && type.length() > 0) {
            apply(s, type + "#");
            apply(s, id + "." + type + "#");
        }
        return s;
    }

    private void apply(Style s, String prefix) {
        for (int i = 0; i < ATTRS.length; i++) {
            Object v = themeProps.get(prefix + ATTRS[i]);
            if (v != null) {
                try {
                    set(s, ATTRS[i], v);
                } catch (RuntimeException e) {
                    // an unparsable value is ignored
                }
            }
        }
    }

    private static void set(Style s, String attr, Object v) {
        if (attr.equals("font")) {
            if (v instanceof Font) {
                s.setFont((Font) v);
            }
        } else if (attr.equals("bgImage")) {
            if (v instanceof Image) {
                s.setBgImage((Image) v);
            }
        } else if (attr.equals("fgColor")) {
            s.setFgColor(toInt(v, 16));
        } else if (attr.equals("bgColor")) {
            s.setBgColor(toInt(v, 16));
        } else if (attr.equals("transparency")) {
            s.setBgTransparency(toInt(v, 10));
        } else if (attr.equals("bgType")) {
            s.setBackgroundType((byte) toInt(v, 10));
        } else if (attr.equals("align")) {
            String a = v.toString().trim().toLowerCase();
            s.setAlignment(a.equals("left") ? Component.LEFT : a.equals("center") ? Component.CENTER
                    : a.equals("right") ? Component.RIGHT : toInt(v, 10));
        } else {
            String[] p = v.toString().split(",");
            int top = Integer.parseInt(p[0].trim());
            int bottom = Integer.parseInt(p[1].trim());
            int left = Integer.parseInt(p[2].trim());
            int right = Integer.parseInt(p[3].trim());
            if (attr.equals("margin")) {
                s.setMargin(top, bottom, left, right);
            } else {
                s.setPadding(top, bottom, left, right);
            }
        }
    }

    private static int toInt(Object v, int radix) {
        return v instanceof Number ? ((Number) v).intValue() : (int) Long.parseLong(v.toString().trim(), radix);
    }

    public void setResourceBundle(Hashtable bundle) {
        this.bundle = bundle;
    }

    /** The bundle's text for the key, or the default. */
    public String localize(String key, String defaultValue) {
        Object v = bundle == null || key == null ? null : bundle.get(key);
        return v == null ? defaultValue : v.toString();
    }
}
