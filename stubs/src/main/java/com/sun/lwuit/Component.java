// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

import com.sun.lwuit.animations.Animation;
import com.sun.lwuit.geom.Dimension;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import java.awt.Shape;
import java.util.Hashtable;

/**
 * Base of all widgets. getX/getY are relative to the parent; paint(g) gets a Graphics whose origin
 * is the parent's absolute origin minus the parent's scroll, so it draws at getX()+.., getY()+..
 * Pointer callbacks get absolute (screen) coordinates. Styles are read lazily from the theme
 * through the virtual getUIID(), and setUIID reloads them.
 */
public class Component implements Animation {
    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int BOTTOM = 2;
    public static final int RIGHT = 3;
    public static final int CENTER = 4;

    private int x;
    private int y;
    private int width;
    private int height;
    private int preferredW = -1;
    private int preferredH = -1;
    String uiid = "Component";
    private Style unselectedStyle;
    private Style selectedStyle;
    Container parent;
    Object constraint;
    boolean visible = true;
    boolean focusable;
    private boolean enabled = true;
    private int scrollY;
    private int scrollIncrement = 20;
    private Hashtable clientProperties;

    public Component() {
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** Screen x of this component. */
    public int getAbsoluteX() {
        return parent == null ? x : parent.getAbsoluteX() + x;
    }

    /** Screen y of this component, taking the scrolling of its ancestors into account. */
    public int getAbsoluteY() {
        return parent == null ? y : parent.getAbsoluteY() - parent.getScrollY() + y;
    }

    boolean containsAbsolute(int ax, int ay) {
        int left = getAbsoluteX();
        int top = getAbsoluteY();
        return ax >= left && ay >= top && ax < left + width && ay < top + height;
    }

    public Container getParent() {
        return parent;
    }

    // preferred size

    /** The size set with setPreferredSize/W/H, else calcPreferredSize(); margins are not included. */
    public Dimension getPreferredSize() {
        if (preferredW >= 0 && preferredH >= 0) {
            return new Dimension(preferredW, preferredH);
        }
        Dimension d = calcPreferredSize();
        return new Dimension(preferredW >= 0 ? preferredW : d.getWidth(), preferredH >= 0 ? preferredH : d.getHeight());
    }

    public void setPreferredSize(Dimension d) {
        preferredW = d == null ? -1 : d.getWidth();
        preferredH = d == null ? -1 : d.getHeight();
    }

    public void setPreferredW(int w) {
        preferredW = w;
    }

    public void setPreferredH(int h) {
        preferredH = h;
    }

    /** The natural size: here just the padding. */
    protected Dimension calcPreferredSize() {
        Style s = getStyle();
        return new Dimension(s.getPadding(LEFT) + s.getPadding(RIGHT), s.getPadding(TOP) + s.getPadding(BOTTOM));
    }

    // styles

    public String getUIID() {
        return uiid;
    }

    /** Sets the UIID and reloads the unselected and selected styles from the theme. */
    public void setUIID(String id) {
        uiid = id;
        unselectedStyle = UIManager.getInstance().getComponentStyle(id);
        selectedStyle = UIManager.getInstance().getComponentCustomStyle(id, "sel");
    }

    /** The style that is painted. */
    public Style getStyle() {
        return getUnselectedStyle();
    }

    public Style getUnselectedStyle() {
        if (unselectedStyle == null) {
            unselectedStyle = UIManager.getInstance().getComponentStyle(getUIID());
        }
        return unselectedStyle;
    }

    public void setUnselectedStyle(Style style) {
        unselectedStyle = style;
    }

    public Style getSelectedStyle() {
        if (selectedStyle == null) {
            selectedStyle = UIManager.getInstance().getComponentCustomStyle(getUIID(), "sel");
        }
        return selectedStyle;
    }

    public void setSelectedStyle(Style style) {
        selectedStyle = style;
    }

    // state

    public boolean isVisible() {
        return visible;
    }

    /** Invisible components keep their place in layouts but are neither painted nor hit. */
    public void setVisible(boolean visible) {
        this.visible = visible;
        repaint();
    }

    /** Plain state; disabled components still receive pointer events. */
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        repaint();
    }

    /** A focusable component takes the touches that land anywhere inside it. */
    public boolean isFocusable() {
        return focusable;
    }

    public void setFocusable(boolean focusable) {
        this.focusable = focusable;
    }

    /** Touch only: nothing ever has the focus. */
    public boolean hasFocus() {
        return false;
    }

    public Component getNextFocusUp() {
        return null;
    }

    public Component getNextFocusDown() {
        return null;
    }

    public boolean isRTL() {
        return false;
    }

    public void putClientProperty(String key, Object value) {
        if (clientProperties == null) {
            clientProperties = new Hashtable();
        }
        if (value == null) {
            clientProperties.remove(key);
        } else {
            clientProperties.put(key, value);
        }
    }

    public Object getClientProperty(String key) {
        return clientProperties == null ? null : clientProperties.get(key);
    }

    /** No-op: there is no key input. */
    public void setHandlesInput(boolean handlesInput) {
    }

    /** No-op: scroll bars are never drawn. */
    public void setIsScrollVisible(boolean visible) {
    }

    /** No-op. */
    public void setSmoothScrolling(boolean smooth) {
    }

    /** No-op. */
    public void setScrollAnimationSpeed(int speed) {
    }

    // scrolling (vertical only)

    public int getScrollY() {
        return scrollY;
    }

    /** Scrolls the content, kept within 0 .. content height - height. */
    protected void setScrollY(int y) {
        int max = Math.max(0, getScrollDimension().getHeight() - height);
        int old = scrollY;
        scrollY = Math.max(0, Math.min(y, max));
        if (scrollY != old) {
            repaint();
        }
    }

    /** The full content size. */
    public Dimension getScrollDimension() {
        return new Dimension(width, height);
    }

    public int getScrollIncrement() {
        return scrollIncrement;
    }

    public void setScrollIncrement(int increment) {
        scrollIncrement = increment;
    }

    // painting

    /** Paints this component if visible: clip to the bounds, background, then paint(g). */
    void paintComponent(Graphics g) {
        if (!isVisible() || width <= 0 || height <= 0) {
            return;
        }
        Shape clip = g.getClipShape();
        g.clipRect(x, y, width, height);
        if (!g.isClipEmpty()) {
            Style s = getStyle();
            g.setAlpha(255);
            g.setFont(s.getFont());
            g.setColor(s.getFgColor());
            paintBackground(g);
            g.setAlpha(255);
            g.setFont(s.getFont());
            g.setColor(s.getFgColor());
            paint(g);
        }
        g.setClipShape(clip);
    }

    /** Paints the style's background colour (with its transparency) and image. */
    protected void paintBackground(Graphics g) {
        Style s = getStyle();
        if (s.getBgTransparency() > 0) {
            int alpha = g.getAlpha();
            g.setColor(s.getBgColor());
            g.setAlpha(s.getBgTransparency());
            g.fillRect(x, y, width, height);
            g.setAlpha(alpha);
        }
        Image img = s.getBgImage();
        if (img == null) {
            return;
        }
        if (s.getBackgroundType() == Style.BACKGROUND_IMAGE_TILE_HORIZONTAL) {
            for (int ix = x; ix < x + width; ix += Math.max(1, img.getWidth())) {
                g.drawImage(img, ix, y);
            }
        } else if (s.getBackgroundType() == Style.BACKGROUND_IMAGE_ALIGNED) {
            g.drawImage(img, x + (width - img.getWidth()) / 2, y + (height - img.getHeight()) / 2);
        } else {
            g.drawImage(img, x, y, width, height);
        }
    }

    /** Paints the content; the base component has none. */
    public void paint(Graphics g) {
    }

    /** Schedules a repaint of the screen; callable from any thread. */
    public void repaint() {
        Display.getInstance().repaint();
    }

    /** Called about every 50 ms once registered with a shown form; true asks for a repaint. */
    public boolean animate() {
        return false;
    }

    int textColor() {
        return isEnabled() ? getStyle().getFgColor() : UIManager.getInstance().getLookAndFeel().getDisableColor();
    }

    /** x of a block of the given width aligned LEFT, CENTER or RIGHT inside [left, left+space). */
    static int align(int alignment, int left, int space, int block) {
        return alignment == CENTER ? left + (space - block) / 2 : alignment == RIGHT ? left + space - block : left;
    }

    // pointer (absolute coordinates)

    public void pointerPressed(int x, int y) {
    }

    public void pointerReleased(int x, int y) {
    }
}
