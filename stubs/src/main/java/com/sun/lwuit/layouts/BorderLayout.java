// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

/**
 * NORTH and SOUTH get their preferred height and the full width, EAST and WEST their preferred
 * width between them, CENTER the rest. No constraint means CENTER; a child that lost its slot to
 * a later one gets size 0.
 */
public class BorderLayout extends Layout {
    public static final String NORTH = "North";
    public static final String SOUTH = "South";
    public static final String EAST = "East";
    public static final String WEST = "West";
    public static final String CENTER = "Center";

    private Component north;
    private Component south;
    private Component east;
    private Component west;
    private Component center;

    public void addLayoutComponent(Object constraint, Component cmp, Container parent) {
        if (NORTH.equals(constraint)) {
            north = cmp;
        } else if (SOUTH.equals(constraint)) {
            south = cmp;
        } else if (EAST.equals(constraint)) {
            east = cmp;
        } else if (WEST.equals(constraint)) {
            west = cmp;
        } else {
            // Any other constraint, null included, takes the center slot here. LWUIT's
            // BorderLayout rejects a missing or unknown constraint with an exception.
            center = cmp;
        }
    }

    public void removeLayoutComponent(Component cmp) {
        north = north == cmp ? null : north;
        south = south == cmp ? null : south;
        east = east == cmp ? null : east;
        west = west == cmp ? null : west;
        center = center == cmp ? null : center;
    }

    private static Component in(Component c, Container parent) {
        return c != null && c.getParent() == parent ? c : null;
    }

    public void layoutContainer(Container parent) {
        Component n = in(north, parent);
        Component s = in(south, parent);
        Component e = in(east, parent);
        Component w = in(west, parent);
        Component c = in(center, parent);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component x = parent.getComponentAt(i);
            if (x != n && x != s && x != e && x != w && x != c) {
                x.setWidth(0);
                x.setHeight(0);
            }
        }
        int left = pad(parent, Component.LEFT);
        int top = pad(parent, Component.TOP);
        int right = left + innerW(parent);
        int bottom = top + innerH(parent);
        if (n != null) {
            place(n, left, top, right - left, outerH(n));
            top += outerH(n);
        }
        if (s != null) {
            place(s, left, bottom - outerH(s), right - left, outerH(s));
            bottom -= outerH(s);
        }
        if (w != null) {
            place(w, left, top, outerW(w), bottom - top);
            left += outerW(w);
        }
        if (e != null) {
            place(e, right - outerW(e), top, outerW(e), bottom - top);
            right -= outerW(e);
        }
        if (c != null) {
            place(c, left, top, right - left, bottom - top);
        }
    }

    public Dimension getPreferredSize(Container parent) {
        Component n = in(north, parent);
        Component s = in(south, parent);
        Component e = in(east, parent);
        Component w = in(west, parent);
        Component c = in(center, parent);
        int width = Math.max(Math.max(outerW(n), outerW(s)), outerW(w) + outerW(c) + outerW(e));
        int height = outerH(n) + outerH(s) + Math.max(outerH(c), Math.max(outerH(w), outerH(e)));
        return withPadding(parent, width, height);
    }
}
