// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.plaf;

import com.sun.lwuit.Component;
import com.sun.lwuit.Font;
import com.sun.lwuit.Image;

/**
 * The look of one component state. Sides are Component.TOP, LEFT, BOTTOM, RIGHT; the four-value
 * setters take top, bottom, left, right. Background types: 0 (default) scales the bg image to the
 * component, BACKGROUND_IMAGE_TILE_HORIZONTAL (4) tiles it horizontally, BACKGROUND_IMAGE_ALIGNED
 * (5) draws it centred at its own size.
 */
public class Style {
    public static final byte BACKGROUND_IMAGE_SCALED = 0;
    public static final byte BACKGROUND_IMAGE_TILE_HORIZONTAL = 4;
    public static final byte BACKGROUND_IMAGE_ALIGNED = 5;

    private int fgColor = 0xffffff;
    private int bgColor = 0x000000;
    private int bgTransparency;
    private Image bgImage;
    private byte backgroundType;
    private byte backgroundAlignment;
    private Font font;
    private Border border;
    private int alignment = -1;
    private final int[] margin = new int[4];
    private final int[] padding = new int[4];

    public Style() {
    }

    public Style(Style s) {
        fgColor = s.fgColor;
        bgColor = s.bgColor;
        bgTransparency = s.bgTransparency;
        bgImage = s.bgImage;
        backgroundType = s.backgroundType;
        backgroundAlignment = s.backgroundAlignment;
        font = s.font;
        border = s.border;
        alignment = s.alignment;
        System.arraycopy(s.margin, 0, margin, 0, 4);
        System.arraycopy(s.padding, 0, padding, 0, 4);
    }

    public int getFgColor() {
        return fgColor;
    }

    public void setFgColor(int color) {
        fgColor = color;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int color) {
        bgColor = color;
    }

    /** 0 = transparent .. 255 = opaque. */
    public int getBgTransparency() {
        return bgTransparency;
    }

    public void setBgTransparency(int transparency) {
        bgTransparency = Math.max(0, Math.min(255, transparency));
    }

    public Image getBgImage() {
        return bgImage;
    }

    public void setBgImage(Image image) {
        bgImage = image;
    }

    public byte getBackgroundType() {
        return backgroundType;
    }

    public void setBackgroundType(byte type) {
        backgroundType = type;
    }

    /** Stored only: aligned backgrounds are always centred. */
    public byte getBackgroundAlignment() {
        return backgroundAlignment;
    }

    public void setBackgroundAlignment(byte alignment) {
        backgroundAlignment = alignment;
    }

    /** Never null: falls back to Font.getDefaultFont(). */
    public Font getFont() {
        return font == null ? Font.getDefaultFont() : font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Border getBorder() {
        return border;
    }

    /** Stored only; borders are never painted. */
    public void setBorder(Border border) {
        this.border = border;
    }

    /** Text alignment from the theme (Component.LEFT, CENTER, RIGHT), or -1 when unset. */
    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        this.alignment = alignment;
    }

    public void setMargin(int top, int bottom, int left, int right) {
        set(margin, top, bottom, left, right);
    }

    public void setMargin(int side, int px) {
        margin[side] = px;
    }

    public int getMargin(int side) {
        return margin[side];
    }

    public int getMargin(boolean rtl, int side) {
        return margin[side];
    }

    public void setPadding(int top, int bottom, int left, int right) {
        set(padding, top, bottom, left, right);
    }

    public void setPadding(int side, int px) {
        padding[side] = px;
    }

    public int getPadding(int side) {
        return padding[side];
    }

    public int getPadding(boolean rtl, int side) {
        return padding[side];
    }

    private static void set(int[] a, int top, int bottom, int left, int right) {
        a[Component.TOP] = top;
        a[Component.BOTTOM] = bottom;
        a[Component.LEFT] = left;
        a[Component.RIGHT] = right;
    }
}
