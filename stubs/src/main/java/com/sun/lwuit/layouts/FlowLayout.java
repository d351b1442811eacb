// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

/** Rows of children at their preferred size, wrapped at the width, each row aligned LEFT, CENTER or RIGHT. */
public class FlowLayout extends Layout {
    private final int align;

    public FlowLayout() {
        this(Component.LEFT);
    }

    public FlowLayout(int align) {
        this.align = align;
    }

    public void layoutContainer(Container parent) {
        int left = pad(parent, Component.LEFT);
        int width = innerW(parent);
        int y = pad(parent, Component.TOP);
        int count = parent.getComponentCount();
        for (int i = 0; i < count; ) {
            int rowW = 0;
            int rowH = 0;
            int end = i;
            while (end < count) {
                Component c = parent.getComponentAt(end);
                if (end > i && rowW + outerW(c) > width) {
                    break;
                }
                rowW += outerW(c);
                rowH = Math.max(rowH, outerH(c));
                end++;
            }
            int x = align == Component.CENTER ? left + (width - rowW) / 2 : align == Component.RIGHT ? left + width - rowW : left;
            for (; i < end; i++) {
                Component c = parent.getComponentAt(i);
                place(c, x, y, outerW(c), outerH(c));
                x += outerW(c);
            }
            y += rowH;
        }
    }

    public Dimension getPreferredSize(Container parent) {
        int w = 0;
        int h = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponentAt(i);
            w += outerW(c);
            h = Math.max(h, outerH(c));
        }
        return withPadding(parent, w, h);
    }
}
