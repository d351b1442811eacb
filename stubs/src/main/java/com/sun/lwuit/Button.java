// Stand-in for LWUIT, written from the project's callers only.
package com.sun.lwuit;

import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import com.sun.lwuit.util.EventDispatcher;

/**
 * A focusable Label that paints its pressed style between press and release and fires its action
 * listeners on every release while enabled (also without a press before it).
 */
public class Button extends Label {
    private final EventDispatcher dispatcher = new EventDispatcher();
    private Style pressedStyle;
    private boolean pressed;

    public Button() {
        this("");
    }

    public Button(String text) {
        super(text);
        uiid = "Button";
        focusable = true;
    }

    public Button(Image icon) {
        this("");
        setIcon(icon);
    }

    public Button(String text, Image icon) {
        this(text);
        setIcon(icon);
    }

    public void addActionListener(ActionListener l) {
        dispatcher.addListener(l);
    }

    public void removeActionListener(ActionListener l) {
        dispatcher.removeListener(l);
    }

    public Style getStyle() {
        return pressed ? getPressedStyle() : getUnselectedStyle();
    }

    public Style getPressedStyle() {
        if (pressedStyle == null) {
            pressedStyle = UIManager.getInstance().getComponentCustomStyle(getUIID(), "press");
        }
        return pressedStyle;
    }

    public void setPressedStyle(Style style) {
        pressedStyle = style;
    }

    /** Also reloads the pressed style. */
    public void setUIID(String id) {
        super.setUIID(id);
        pressedStyle = UIManager.getInstance().getComponentCustomStyle(id, "press");
    }

    /** Toggle state; plain buttons are never selected. */
    public boolean isSelected() {
        return false;
    }

    public void pointerPressed(int x, int y) {
        if (isEnabled()) {
            pressed = true;
            repaint();
        }
    }

    public void pointerReleased(int x, int y) {
        clearPressed();
        if (isEnabled()) {
            dispatcher.fireActionEvent(new ActionEvent(this));
        }
    }

    void clearPressed() {
        if (pressed) {
            pressed = false;
            repaint();
        }
    }
}
