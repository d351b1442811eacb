/*
 * Paints a three-stop gradient into an image and reads back chosen pixels along its far edge. Each
 * pixel is compared, within a tolerance, to the stop colour expected at that position, in both the
 * horizontal and the vertical direction.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Image;
import com.sun.lwuit.geom.Rectangle;

import java.awt.image.BufferedImage;
import java.lang.reflect.Method;
import java.util.Vector;

import junit.framework.TestCase;

/**
 * LinearGradientPainter sorts its stops by offset and runs from each stop's colour at its offset
 * to the next one's, in either direction, at the given opacity.
 */
public class LinearGradientPainterTest extends TestCase {

    /**
     * The stops go in unsorted (offsets 0, 100, 50), so green comes out at the middle pixel only
     * if the painter orders them by offset. Pixels are read from the last row when horizontal and
     * from the last column when vertical, through the image's private AWT image.
     */
    private static int[] paint(boolean horizontal, int w, int h, int... at) throws Exception {
        Vector stops = new Vector();
        stops.addElement(new LinearGradientPainter.GradientStop(0xff0000, (byte) 0));
        stops.addElement(new LinearGradientPainter.GradientStop(0x0000ff, (byte) 100));
        stops.addElement(new LinearGradientPainter.GradientStop(0x00ff00, (byte) 50));
        Image image = Image.createImage(w, h);
        new LinearGradientPainter(stops, (byte) 0x80, horizontal).paint(image.getGraphics(), new Rectangle(0, 0, w, h));
        Method awt = Image.class.getDeclaredMethod("getAWTImage");
        awt.setAccessible(true);
        BufferedImage pixels = (BufferedImage) awt.invoke(image);
        int[] argb = new int[at.length];
        for (int i = 0; i < at.length; i++) {
            argb[i] = horizontal ? pixels.getRGB(at[i], h - 1) : pixels.getRGB(w - 1, at[i]);
        }
        return argb;
    }

    /** Asserts the pixel is near the colour, at alpha 0x80. */
    private static void assertNear(int rgb, int argb) {
        assertEquals(0x80, argb >>> 24);
        // Checks that the blue, green and red bytes (shifts 0, 8 and 16) are each within 15 of the
        // target. For example, a red byte of 0xf2 passes against 0xff, a difference of 13.
        for (int shift = 0; shift <= 16; shift += 8) {
            int d = ((rgb >> shift) & 0xff) - ((argb >> shift) & 0xff);
            assertTrue(Integer.toHexString(argb) + " is not near " + Integer.toHexString(rgb), Math.abs(d) < 16);
        }
    }

    public void testStopsReachTheirColoursAtTheirOffsets() throws Exception {
        int[] row = paint(true, 200, 3, 0, 100, 199);
        assertNear(0xff0000, row[0]);
        assertNear(0x00ff00, row[1]);
        assertNear(0x0000ff, row[2]);
        int[] column = paint(false, 3, 200, 0, 100, 199);
        assertNear(0xff0000, column[0]);
        assertNear(0x00ff00, column[1]);
        assertNear(0x0000ff, column[2]);
    }
}
