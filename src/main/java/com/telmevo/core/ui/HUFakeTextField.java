/*
 * A focusable container drawn as a text input from three images: left and right caps around a
 * label that tiles the middle image behind its text. Text is set only from code through setText.
 * Touch handling beeps on press when enabled and with another tone on release when disabled. A
 * release then either fires the single action listener or, while lockout is set through
 * onLockoutStateChange, opens the motion warning. The closing of that warning is reported to the
 * listener given to setDialogListener.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Component;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.BuildConfig;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.test.input.InputTool;

import kona.beep.BeepException;
import kona.beep.BeepManager;

/**
 * A Label drawn as an input field that accepts no typing. A release fires the action listener
 * while enabled, or shows the motion warning while lockout is on.
 */
public class HUFakeTextField extends Container implements InputTool.HasId, InputTool.HavingReadOnlyText {

    private HULogger logger = HULoggerFactory.getLogger(HUTextField.class);

    private UIManager uiManager = UIManager.getInstance();

    private String id;

    private Label textField;

    private ActionListener actionListener;

    private Image borderWest;

    private Image borderEast;

    private Image bgImage;

    private boolean lockout = false;

    private HUBaseDialog.DialogListener warningDialogListener;


    public HUFakeTextField() {
        // BorderLayout puts the two cap images at WEST and EAST, so the text label in CENTER takes
        // the remaining width.
        super(new BorderLayout());

        this.setFocusable(true);

        ResourceManager rm = ResourceManager.getInstance();

        this.borderWest = rm.getImage("imput_field_left.png");
        this.borderEast = rm.getImage("imput_field_right.png");
        this.bgImage = rm.getImage("imput_field_middle.png");

        this.addComponent(BorderLayout.WEST, new Label(borderWest));
        this.addComponent(BorderLayout.EAST, new Label(borderEast));

        textField = new Label();
        // The ticker is off so long text stays still instead of scrolling; a foreground color of 0
        // draws the text black over the tiled middle image.
        textField.setTickerEnabled(false);
        textField.setVerticalAlignment(Component.CENTER);
        Style style = textField.getStyle();
        style.setFgColor(0);
        style.setBgImage(bgImage);
        style.setBackgroundType(Style.BACKGROUND_IMAGE_TILE_HORIZONTAL);
        this.addComponent(BorderLayout.CENTER, textField);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return this.id;
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The beep is skipped in the emulator, and a BeepException is only logged, so a failed beep
     * never stops the press.
     */
    public void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        if (!EmulatorUtils.isRunningInEmulator() && isEnabled()) {
            try {
                BeepManager.getBeep().requestBeep();
            } catch (BeepException e) {
                logger.e("Exception", e);
            }
        }
    }

    /**
     * Release is handled entirely here; the superclass release handler is not called.
     */
    public void pointerReleased(int x, int y) {
        logger.d("pointer release");
        if (!EmulatorUtils.isRunningInEmulator() && !isEnabled()) {
            try {
                BeepManager.getBeep().requestBeep("CONF_2");
            } catch (BeepException e) {
                logger.e("Exception", e);
            }
        }
        // A disabled field runs no action. Lockout takes priority and replaces the action with the
        // warning.
        if (lockout) {
            showWarning();
        } else {
            if (this.actionListener != null && isEnabled()) {
                // A new ActionEvent with this field as its source is made on each release; with no
                // listener set, a release does nothing beyond the beep.
                this.actionListener.actionPerformed(new ActionEvent(this));
            }
        }
    }

    public Label getTextField() {
        return textField;
    }

    @Override
    public String getText() {
        return this.textField.getText();
    }

    /**
     * Builds the same motion warning as HUDialogManager.showMotionWarning, without the exit
     * option. dispose() is overridden because pressing cancel disposes the dialog. The listener
     * field is read at that moment, so a listener set after the dialog opened is still notified.
     */
    private void showWarning() {
        String message = uiManager.localize("not_available_message", "Warning, This Feature is not available when Vehicle is in Motion!");

        HUButton cancelButton = null;

        if (BuildConfig.isVP2()) {
            cancelButton = HUBaseDialog.getCloseDialogButton("cancel");
        } else {
            cancelButton = HUBaseDialog.getNeutralDialogButton(uiManager.localize("cancel", "Cancel"), "cancel");
        }
        HUMessageDialog warningDialog = new HUMessageDialog(message, cancelButton) {
            @Override
            public void dispose() {
                super.dispose();
                if (warningDialogListener != null) {
                    warningDialogListener.notifyDialogClosed();
                }
            }
        };
        warningDialog.show();
    }

    public void setDialogListener(HUBaseDialog.DialogListener warningDialogListener) {
        this.warningDialogListener = warningDialogListener;
    }

    /**
     * Only stores the flag; nothing is repainted, and the next release reads the new value.
     */
    public void onLockoutStateChange(boolean isLocked) {
        this.lockout = isLocked;
    }
}
