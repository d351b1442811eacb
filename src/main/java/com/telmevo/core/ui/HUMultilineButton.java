/*
 * A button-like container whose text wraps over several lines. It is built from a read-only
 * HUMultilineLabel centered in a BorderLayout, with optional icons at east or west. It keeps its
 * own enabled flag and listener dispatcher: a release fires the registered listeners only while
 * enabled. Enabling or disabling swaps between the UIID's plain, "press" and "dis" styles and
 * copies the resulting text color to the children. Beeps follow the same pattern as the other HU
 * controls.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextArea;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.layouts.BoxLayout;
import com.sun.lwuit.plaf.UIManager;
import com.sun.lwuit.util.EventDispatcher;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.test.input.InputTool;

import kona.beep.BeepException;
import kona.beep.BeepManager;

public class HUMultilineButton extends Container implements InputTool.HasId {

    /**
     * Holds the listeners added through addActionListener; they are fired only from
     * pointerReleased.
     */
    private EventDispatcher dispatcher = new EventDispatcher();

    private String id;

    /**
     * Read by isEnabled; setEnabled changes it only after restyling.
     */
    private boolean enabled = true;

    private boolean beepEnabled = true;

    protected HUMultilineLabel label;


    public HUMultilineButton() {
        this("");
    }

    public HUMultilineButton(String text) {
        super(new BorderLayout());
        Container labelContainer = new Container(new CenteredBoxLayout(BoxLayout.Y_AXIS));
        setUIID("Button");
        setFocusable(true);
        label = new HUMultilineLabel();
        // This is a static TextArea setting, so it affects width measurement for every TextArea,
        // not only this label.
        TextArea.setWidestChar('N');
        label.setAlignment(Component.CENTER);
        setText(text);
        labelContainer.addComponent(label);
        addComponent(BorderLayout.CENTER, labelContainer);
    }


    public void setIcon(Image icon) {
        setIcon(icon, LEFT);
    }

    /**
     * Each call adds a new icon container; RIGHT goes EAST, and any other value, including LEFT,
     * goes WEST.
     */
    public void setIcon(Image icon, int align) {
        Container iconContainer = new Container(new CenteredBoxLayout(BoxLayout.Y_AXIS));
        Label iconLabel = new Label(icon);
        iconContainer.addComponent(iconLabel);

        if (align == RIGHT) {
            addComponent(BorderLayout.EAST, iconContainer);
        } else {
            addComponent(BorderLayout.WEST, iconContainer);
        }
    }

    public void setText(String text) {
        label.setText(text);
    }

    public String getText() {
        return label.getText();
    }

    public void setUIID(String id) {
        super.setUIID(id);
        // The selected (focused) style is replaced by the "press" custom style of the same UIID,
        // so a focused button looks pressed.
        setSelectedStyle(UIManager.getInstance().getComponentCustomStyle(id, "press"));
    }

    /**
     * Enabling restores the unselected style and the "press" selected style. Disabling switches
     * both styles to "dis".
     */
    public void setEnabled(boolean enabled) {

        if (enabled) {
            setUnselectedStyle(UIManager.getInstance().getComponentStyle(getUIID()));
            setSelectedStyle(UIManager.getInstance().getComponentCustomStyle(getUIID(), "press"));
        } else {
            setUnselectedStyle(UIManager.getInstance().getComponentCustomStyle(getUIID(), "dis"));
            setSelectedStyle(UIManager.getInstance().getComponentCustomStyle(getUIID(), "dis"));
        }

        // propagate the text color of the current style to all children
        int textColor = getUnselectedStyle().getFgColor();
        // The direct children are recolored, meaning the label and icon containers, and the label
        // inside them.
        for (int i = 0; i < getComponentCount(); i++) {
            Component child = getComponentAt(i);
            child.getUnselectedStyle().setFgColor(textColor);
            child.getSelectedStyle().setFgColor(textColor);
        }
        // The label sits inside the label container rather than directly in this container, so the
        // loop above does not reach it.
        label.getUnselectedStyle().setFgColor(textColor);
        label.getSelectedStyle().setFgColor(textColor);
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void addActionListener(ActionListener l) {
        dispatcher.addListener(l);
    }

    public void removeActionListener(ActionListener l) {
        dispatcher.removeListener(l);
    }

    public void pointerPressed(int x, int y) {
        // When disabled, the press is not passed to the superclass, so the container does not
        // react to it.
        if (isEnabled()) {
            super.pointerPressed(x, y);
        }
        // The press beep needs all four conditions: visible, not in the emulator, beep allowed and
        // enabled.
        if (isVisible() && !EmulatorUtils.isRunningInEmulator() && beepEnabled) {
            if (this.isEnabled()) {
                try {
                    BeepManager.getBeep().requestBeep();
                } catch (BeepException e) {
                    HULoggerFactory.getLogger(this.getClass()).e("Exception", e);
                }
            }
        }
    }


    public void pointerReleased(int x, int y) {
        if (isVisible() && !EmulatorUtils.isRunningInEmulator() && !isEnabled() && beepEnabled) {
            try {
                BeepManager.getBeep().requestBeep("CONF_2");
            } catch (BeepException e) {
                HULoggerFactory.getLogger(this.getClass()).e("Exception", e);
            }
        }
        if (isEnabled()) {
            // Listeners run before the superclass release handling, and nothing fires while
            // disabled.
            dispatcher.fireActionEvent(new ActionEvent(this));
            super.pointerReleased(x, y);
        }
    }


    /**
     * Turns off both the press beep and the disabled-release beep.
     */
    public void setBeepEnabled(boolean enableBeep) {
        this.beepEnabled = enableBeep;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
