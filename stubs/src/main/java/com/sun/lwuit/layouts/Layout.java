// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

/**
 * Places the children of a container inside its padding, with their margins around them. Sizes
 * from getPreferredSize() of a container include its padding; those of children exclude margins.
 */
public abstract class Layout {
    public abstract void layoutContainer(Container parent);

    public abstract Dimension getPreferredSize(Container parent);

    /** Called when a component is added with the given constraint (null when none). */
    public void addLayoutComponent(Object constraint, Component cmp, Container parent) {
    }

    public void removeLayoutComponent(Component cmp) {
    }

    static int pad(Component c, int side) {
        return c.getStyle().getPadding(side);
    }

    static int margin(Component c, int side) {
        return c.getStyle().getMargin(side);
    }

    /** Preferred width plus margins. */
    static int outerW(Component c) {
        return c == null ? 0 : c.getPreferredSize().getWidth() + margin(c, Component.LEFT) + margin(c, Component.RIGHT);
    }

    /** Preferred height plus margins. */
    static int outerH(Component c) {
        return c == null ? 0 : c.getPreferredSize().getHeight() + margin(c, Component.TOP) + margin(c, Component.BOTTOM);
    }

    /** Places c in the box (x, y, w, h) that includes its margins. */
    static void place(Component c, int x, int y, int w, int h) {
        int l = margin(c, Component.LEFT);
        int t = margin(c, Component.TOP);
        c.setX(x + l);
        c.setY(y + t);
        c.setWidth(Math.max(0, w - l - margin(c, Component.RIGHT)));
        c.setHeight(Math.max(0, h - t - margin(c, Component.BOTTOM)));
    }

    static int innerW(Container c) {
        return c.getWidth() - pad(c, Component.LEFT) - pad(c, Component.RIGHT);
    }

    /** Inner height; a Y-scrollable container grows to its preferred height. */
    int innerH(Container c) {
        int h = c.getHeight();
        if (c.isScrollableY()) {
            h = Math.max(h, getPreferredSize(c).getHeight());
        }
        return h - pad(c, Component.TOP) - pad(c, Component.BOTTOM);
    }

    static Dimension withPadding(Container c, int w, int h) {
        return new Dimension(w + pad(c, Component.LEFT) + pad(c, Component.RIGHT), h + pad(c, Component.TOP) + pad(c, Component.BOTTOM));
    }
}
