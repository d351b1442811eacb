// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;

/**
 * Drawing over a Graphics2D. Colours are 0xRRGGBB plus a separate alpha (0..255); drawString takes
 * the top of the text, not its baseline. The framework translates and clips it while painting.
 */
public class Graphics {
    private final Graphics2D g;
    private int color;
    private int alpha = 255;
    private Font font = Font.getDefaultFont();

    Graphics(Graphics2D g) {
        this.g = g;
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setFont(font.getAWTFont());
        applyColor();
    }

    private void applyColor() {
        g.setColor(new Color((alpha << 24) | (color & 0xffffff), true));
    }

    public void setColor(int rgb) {
        color = rgb & 0xffffff;
        applyColor();
    }

    public void setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        applyColor();
    }

    public int getAlpha() {
        return alpha;
    }

    public void setFont(Font font) {
        this.font = font == null ? Font.getDefaultFont() : font;
        g.setFont(this.font.getAWTFont());
    }

    public Font getFont() {
        return font;
    }

    public void drawString(String str, int x, int y) {
        if (str != null && str.length() > 0) {
            g.drawString(str, x, y + font.getAscent());
        }
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        g.drawLine(x1, y1, x2, y2);
    }

    public void fillRect(int x, int y, int width, int height) {
        g.fillRect(x, y, width, height);
    }

    public void drawImage(Image img, int x, int y) {
        if (img != null) {
            drawImage(img, x, y, img.getWidth(), img.getHeight());
        }
    }

    /** Draws the image scaled to the given size. */
    public void drawImage(Image img, int x, int y, int width, int height) {
        if (img == null) {
            return;
        }
        Composite old = g.getComposite();
        if (alpha < 255) {
            g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 255f));
        }
        g.drawImage(img.getAWTImage(), x, y, width, height, null);
        g.setComposite(old);
    }

    public void fillLinearGradient(int startColor, int endColor, int x, int y, int width, int height, boolean horizontal) {
        Color c1 = new Color((alpha << 24) | (startColor & 0xffffff), true);
        Color c2 = new Color((alpha << 24) | (endColor & 0xffffff), true);
        g.setPaint(horizontal ? new GradientPaint(x, y, c1, x + width, y, c2) : new GradientPaint(x, y, c1, x, y + height, c2));
        g.fillRect(x, y, width, height);
        applyColor();
    }

    public void translate(int x, int y) {
        g.translate(x, y);
    }

    /** Intersects the clip with the rectangle (in the current translation). */
    public void clipRect(int x, int y, int width, int height) {
        g.clipRect(x, y, width, height);
    }

    Shape getClipShape() {
        return g.getClip();
    }

    void setClipShape(Shape clip) {
        g.setClip(clip);
    }

    boolean isClipEmpty() {
        java.awt.Rectangle r = g.getClipBounds();
        return r != null && r.isEmpty();
    }

    void dispose() {
        g.dispose();
    }
}
