// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

import com.sun.lwuit.geom.Rectangle;

public interface Painter {
    /** rect may be null. */
    void paint(Graphics g, Rectangle rect);
}
