// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.geom;

public class Rectangle {
    /**
     * Fields are final here, whereas LWUIT's Rectangle has setters.
     */
    private final int x;
    private final int y;
    private final Dimension size;

    public Rectangle(int x, int y, int width, int height) {
        this(x, y, new Dimension(width, height));
    }

    public Rectangle(int x, int y, Dimension size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Dimension getSize() {
        return size;
    }
}
