// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

/** Stacks the children along the axis at their preferred size, stretched across it. */
public class BoxLayout extends Layout {
    public static final int X_AXIS = 1;
    public static final int Y_AXIS = 2;

    private final int axis;

    public BoxLayout(int axis) {
        this.axis = axis;
    }

    public int getAxis() {
        return axis;
    }

    public void layoutContainer(Container parent) {
        int x = pad(parent, Component.LEFT);
        int y = pad(parent, Component.TOP);
        int w = innerW(parent);
        int h = innerH(parent);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            if (axis == X_AXIS) {
                place(c, x, y, outerW(c), h);
                x += outerW(c);
            } else {
                place(c, x, y, w, outerH(c));
                y += outerH(c);
            }
        }
    }

    public Dimension getPreferredSize(Container parent) {
        int along = 0;
        int across = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            along += axis == X_AXIS ? outerW(c) : outerH(c);
            across = Math.max(across, axis == X_AXIS ? outerH(c) : outerW(c));
        }
        return axis == X_AXIS ? withPadding(parent, along, across) : withPadding(parent, across, along);
    }
}
