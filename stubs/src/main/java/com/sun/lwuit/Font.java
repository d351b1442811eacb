// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/** A font over java.awt.Font; sizes are pixels. */
public class Font {
    private static final Graphics2D METRICS;
    private static final Font DEFAULT;

    static {
        METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        METRICS.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // The default here is a fixed 18-pixel plain sans-serif AWT font, whereas LWUIT's default
        // is the platform's system font.
        DEFAULT = new Font(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 18));
    }

    private final java.awt.Font awtFont;
    private final java.awt.FontMetrics metrics;

    public Font(java.awt.Font awtFont) {
        this.awtFont = awtFont;
        synchronized (METRICS) {
            metrics = METRICS.getFontMetrics(awtFont);
        }
    }

    /** The font used when a style sets none. */
    public static Font getDefaultFont() {
        return DEFAULT;
    }

    public java.awt.Font getAWTFont() {
        return awtFont;
    }

    public int getHeight() {
        return metrics.getHeight();
    }

    int getAscent() {
        return metrics.getAscent();
    }

    public int stringWidth(String s) {
        return s == null ? 0 : metrics.stringWidth(s);
    }
}
