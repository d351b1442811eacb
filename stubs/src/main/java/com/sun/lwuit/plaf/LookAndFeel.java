// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit.plaf;

public class LookAndFeel {
    private int disableColor = 0x808080;

    /** Text colour of disabled Labels, Buttons and text components. */
    public int getDisableColor() {
        return disableColor;
    }

    public void setDisableColor(int color) {
        disableColor = color;
    }
}
