// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.animations;

import com.sun.lwuit.Graphics;

public interface Animation {
    /** Advances the animation; returns true when it needs a repaint. */
    boolean animate();

    void paint(Graphics g);
}
