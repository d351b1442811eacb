// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;

/**
 * One line of text and/or an icon, aligned horizontally (getAlignment, LEFT by default or the
 * theme's align) and vertically (CENTER by default); the text sits right of the icon unless
 * setTextPosition(LEFT). Disabled text uses the look and feel's disable colour.
 */
public class Label extends Component {
    private String text = "";
    private Image icon;
    private int alignment = -1;
    private int verticalAlignment = CENTER;
    private int textPosition = RIGHT;
    private int gap = 2;

    public Label() {
        this("");
    }

    public Label(String text) {
        uiid = "Label";
        this.text = text == null ? "" : text;
    }

    public Label(Image icon) {
        this("");
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        repaint();
    }

    public Image getIcon() {
        return icon;
    }

    public void setIcon(Image icon) {
        this.icon = icon;
        repaint();
    }

    public int getAlignment() {
        if (alignment >= 0) {
            return alignment;
        }
        int a = getStyle().getAlignment();
        return a >= 0 ? a : LEFT;
    }

    public void setAlignment(int align) {
        alignment = align;
        repaint();
    }

    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    public void setVerticalAlignment(int valign) {
        verticalAlignment = valign;
    }

    public int getTextPosition() {
        return textPosition;
    }

    /** LEFT puts the text left of the icon; anything else right of it. */
    public void setTextPosition(int position) {
        textPosition = position;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    /** No-op: long text is clipped. */
    public void setTickerEnabled(boolean enabled) {
    }

    protected Dimension calcPreferredSize() {
        Style s = getStyle();
        Font f = s.getFont();
        String t = getText();
        boolean hasText = t != null && t.length() > 0;
        Image i = getIcon();
        int w = (i == null ? 0 : i.getWidth()) + (hasText ? f.stringWidth(t) : 0) + (i != null && hasText ? gap : 0);
        int h = Math.max(i == null ? 0 : i.getHeight(), hasText || i == null ? f.getHeight() : 0);
        return new Dimension(w + s.getPadding(LEFT) + s.getPadding(RIGHT), h + s.getPadding(TOP) + s.getPadding(BOTTOM));
    }

    /**
     * Painting is done right here, whereas LWUIT's Label hands both its painting and its preferred
     * size to the look and feel.
     */
    public void paint(Graphics g) {
        Style s = getStyle();
        Font f = s.getFont();
        g.setFont(f);
        int left = getX() + s.getPadding(LEFT);
        int top = getY() + s.getPadding(TOP);
        int w = getWidth() - s.getPadding(LEFT) - s.getPadding(RIGHT);
        int h = getHeight() - s.getPadding(TOP) - s.getPadding(BOTTOM);
        String t = getText();
        boolean hasText = t != null && t.length() > 0;
        Image i = getIcon();
        int iw = i == null ? 0 : i.getWidth();
        int tw = hasText ? f.stringWidth(t) : 0;
        int g2 = i != null && hasText ? gap : 0;
        int x = align(getAlignment(), left, w, iw + g2 + tw);
        // Only LEFT swaps the order. So TOP and BOTTOM, which LWUIT uses to put the text above or
        // below the icon, are laid out here side by side like RIGHT.
        int textX = textPosition == LEFT ? x : x + iw + g2;
        int iconX = textPosition == LEFT ? x + tw + g2 : x;
        if (i != null) {
            g.drawImage(i, iconX, valign(top, h, i.getHeight()));
        }
        if (hasText) {
            g.setColor(textColor());
            g.drawString(t, textX, valign(top, h, f.getHeight()));
        }
    }

    private int valign(int top, int space, int block) {
        return verticalAlignment == TOP ? top : verticalAlignment == BOTTOM ? top + space - block : top + (space - block) / 2;
    }
}
