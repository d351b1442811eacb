/*
 * Single shared Painter that paints every registered painter in insertion order with the same
 * graphics and rectangle. The instance is created lazily by the holder class on the first
 * getInstance call.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Graphics;
import com.sun.lwuit.Painter;
import com.sun.lwuit.geom.Rectangle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopPainter implements Painter {

    final List painters = new ArrayList();

    private TopPainter() {
    }

    public static TopPainter getInstance() {
        return LazyHolder.INSTANCE;
    }

    private static class LazyHolder {
        private static final TopPainter INSTANCE = new TopPainter();
    }

    /**
     * Duplicates are allowed and paint once per entry; removePainter removes only the first equal
     * entry.
     */
    public void addPainter(Painter p) {
        painters.add(p);
    }

    public boolean removePainter(Painter p) {
        return painters.remove(p);
    }

    public void paint(Graphics g, Rectangle r) {
        Iterator it = painters.iterator();
        while (it.hasNext()) {
            Painter p = (Painter) it.next();
            p.paint(g, r);
        }
    }
}
