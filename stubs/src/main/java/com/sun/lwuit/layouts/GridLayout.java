// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.layouts;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.geom.Dimension;

/** Equal cells, filled row by row; more rows are added when the children do not fit. */
public class GridLayout extends Layout {
    private final int rows;
    private final int columns;

    public GridLayout(int rows, int columns) {
        // Counts below 1 are raised to 1 in this stub, whereas LWUIT's GridLayout throws
        // IllegalArgumentException for them.
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
    }

    private int rowCount(Container parent) {
        return Math.max(rows, (parent.getComponentCount() + columns - 1) / columns);
    }

    public void layoutContainer(Container parent) {
        int n = rowCount(parent);
        int cellW = innerW(parent) / columns;
        int cellH = innerH(parent) / n;
        int left = pad(parent, Component.LEFT);
        int top = pad(parent, Component.TOP);
        for (int i = 0; i < parent.getComponentCount(); i++) {
            place(parent.getComponentAt(i), left + (i % columns) * cellW, top + (i / columns) * cellH, cellW, cellH);
        }
    }

    public Dimension getPreferredSize(Container parent) {
        int w = 0;
        int h = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            w = Math.max(w, outerW(parent.getComponentAt(i)));
            h = Math.max(h, outerH(parent.getComponentAt(i)));
        }
        return withPadding(parent, w * columns, h * rowCount(parent));
    }
}
