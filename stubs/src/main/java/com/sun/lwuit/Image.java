// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** An image over a BufferedImage (ARGB). */
public class Image {
    private final BufferedImage image;

    Image(BufferedImage image) {
        this.image = image;
    }

    /** Reads a PNG (or any ImageIO format) from the classpath; IOException when it is missing. */
    public static Image createImage(String path) throws IOException {
        InputStream in = Image.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException("Image not found on the classpath: " + path);
        }
        return createImage(in);
    }

    public static Image createImage(InputStream in) throws IOException {
        try {
            BufferedImage read = ImageIO.read(in);
            if (read == null) {
                throw new IOException("Unreadable image");
            }
            BufferedImage argb = new BufferedImage(read.getWidth(), read.getHeight(), BufferedImage.TYPE_INT_ARGB);
            argb.createGraphics().drawImage(read, 0, 0, null);
            return new Image(argb);
        } finally {
            in.close();
        }
    }

    /** A fully transparent image of the given size. */
    public static Image createImage(int width, int height) {
        return new Image(new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB));
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    public Graphics getGraphics() {
        return new Graphics(image.createGraphics());
    }

    /** A copy whose non-transparent pixels get the given alpha (0..255 as an unsigned byte). */
    public Image modifyAlpha(byte alpha) {
        int a = (alpha & 0xff) << 24;
        BufferedImage copy = new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < getHeight(); y++) {
            for (int x = 0; x < getWidth(); x++) {
                int p = image.getRGB(x, y);
                copy.setRGB(x, y, (p >>> 24) == 0 ? p : (p & 0xffffff) | a);
            }
        }
        return new Image(copy);
    }

    BufferedImage getAWTImage() {
        return image;
    }
}
