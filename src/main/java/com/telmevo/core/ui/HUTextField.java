/*
 * Wraps an IdTextField between left and right border images on a tiled background, and opens a
 * CVPKeyboard when the field is tapped. The CVPKeyboardListener callbacks tie the keyboard to the
 * field: text moves through getTextInput and setTextInput, getNext and getPrev step to
 * neighbouring fields, and onOKPressed fires the action listener with the constructor's command.
 * onLockoutStateChange sets the inner field's lockout flag. While locked, a tap plays "CONF_2" and
 * shows a localized warning; a lockout that arrives while the keyboard is open closes it and shows
 * the same warning.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Command;
import com.sun.lwuit.Container;
import com.sun.lwuit.Image;
import com.sun.lwuit.Label;
import com.sun.lwuit.TextField;
import com.sun.lwuit.events.ActionEvent;
import com.sun.lwuit.events.ActionListener;
import com.sun.lwuit.layouts.BorderLayout;
import com.sun.lwuit.plaf.Style;
import com.sun.lwuit.plaf.UIManager;
import com.telmevo.core.BuildConfig;
import com.telmevo.core.ResourceManager;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;
import com.telmevo.core.ui.keyboard.CVPKeyboard;
import com.telmevo.core.ui.keyboard.CVPKeyboardListener;
import com.telmevo.core.util.EmulatorUtils;
import com.telmevo.test.input.IdTextField;

import kona.beep.BeepException;
import kona.beep.BeepManager;

public class HUTextField extends Container implements CVPKeyboardListener {

    /**
     * An instance logger, also used by the anonymous field and the dialog subclasses below.
     */
    private HULogger logger = HULoggerFactory.getLogger(HUTextField.class);

    private String id;
    private IdTextField textField;

    private UIManager uiManager = UIManager.getInstance();

    private CVPKeyboard keyboard;

    private Command command;
    private ActionListener actionListener;
    private String hintString;
    /**
     * Notified when a warning dialog from showWarning is disposed.
     */
    private HUBaseDialog.DialogListener warningDialogListener;

    public HUTextField() {
        // Without a command, onOKPressed sends an ActionEvent whose source is null.
        this(null);
    }

    public HUTextField(Command command) {

        this.command = command;

        Container textFieldContainer = new Container(new BorderLayout());

        ResourceManager rm = ResourceManager.getInstance();

        Image borderWest = rm.getImage("imput_field_left.png");
        Image borderEast = rm.getImage("imput_field_right.png");
        Image bgImage = rm.getImage("imput_field_middle.png");

        textFieldContainer.addComponent(BorderLayout.WEST, new Label(borderWest));
        textFieldContainer.addComponent(BorderLayout.EAST, new Label(borderEast));

        textField = new IdTextField() {
            // True until onLockoutStateChange(true) arrives.
            private boolean enabled = true;

            // Stores the lockout flag only; super.setEnabled is not called, so taps still reach the
            // field, and the beeps below read this flag.
            public void setEnabled(boolean enabled) {
                this.enabled = enabled;
            }

            public void pointerPressed(int x, int y) {
                super.pointerPressed(x, y);
                if (!EmulatorUtils.isRunningInEmulator()) {
                    if (enabled) {
                        try {
                            BeepManager.getBeep().requestBeep();
                        } catch (BeepException e) {
                            logger.e("Exception", e);
                        }
                    }
                }
            }

            public void pointerReleased(int x, int y) {

                logger.d("pointerReleased");

                if (!EmulatorUtils.isRunningInEmulator()) {
                    if (!enabled) {
                        try {
                            BeepManager.getBeep().requestBeep("CONF_2");
                        } catch (BeepException e) {
                            logger.e("Exception", e);
                        }
                    }
                }

                // Decides between the warning and the keyboard on every release, in the emulator
                // too; only the beep is skipped there.
                if (!enabled) {
                    showWarning();
                } else {
                    showKeyboard();
                }
            }

            public void setText(String text) {
                super.setText(text);
                // Moves the cursor to the end after each text change, whether it comes from the
                // keyboard or from code.
                setCursorPosition(getText().length());
            }

        };

        // Focus is kept off the field; text arrives through the CVPKeyboard opened on release.
        textField.setFocusable(false);
        textField.setColumns(76);

        Style style = textField.getStyle();
        int fontHeight = style.getFont().getHeight();
        // Centres one line of text in the background image: a 40px image and a 20px font give 10px
        // of top padding.
        style.setPadding(TOP, (bgImage.getHeight() - fontHeight) / 2);
        style.setBgImage(bgImage);
        style.setBorder(null);
        style.setBackgroundType(Style.BACKGROUND_IMAGE_TILE_HORIZONTAL);

        // The selected style gets the same treatment, so the field looks the same in both states.
        Style selStyle = textField.getSelectedStyle();
        fontHeight = selStyle.getFont().getHeight();
        selStyle.setPadding(TOP, (bgImage.getHeight() - fontHeight) / 2);
        selStyle.setBgImage(bgImage);
        selStyle.setBorder(null);
        selStyle.setBackgroundType(Style.BACKGROUND_IMAGE_TILE_HORIZONTAL);

        textFieldContainer.addComponent(BorderLayout.CENTER, textField);

        addComponent(textFieldContainer);

        // One keyboard per field, reused each time it is opened.
        keyboard = new CVPKeyboard(this);
    }

    public void showKeyboard() {

        logger.t("Show keyboard");

        keyboard.show();
        // Copies the field's current text into the keyboard each time it opens.
        keyboard.setText(getText());
    }

    public void setId(String id) {
        textField.setId(id);
    }

    public void setHint(String hint) {

        // The hint is always stored but applied only while the field is editable.
        this.hintString = hint;

        if (textField.isEditable()) {
            textField.setHint(hintString);
        }
    }

    public TextField getTextField() {
        return textField;
    }

    public void setText(String text) {
        textField.setText(text);
    }

    public String getText() {
        return textField.getText();
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void onLockoutStateChange(boolean isLocked) {
        logger.d("Lockout: {0}", Boolean.valueOf(isLocked));
        if (isLocked) {
            logger.t("Keyboard == " + keyboard);
            // The keyboard is closed and the warning shown only if the keyboard is on screen;
            // otherwise only the flag changes.
            if (keyboard != null && keyboard.isVisible()) {
                logger.t("Keyboard dispose");
                keyboard.dispose();
                showWarning();
            }
            textField.setEnabled(false);
        } else {
            textField.setEnabled(true);
        }
    }

    public String getTextInput() {
        return getText();
    }

    public void setTextInput(String text) {
        setText(text);
    }

    public CVPKeyboardListener getNext() {
        // A null neighbour passes the cast; a neighbour that is not a CVPKeyboardListener throws
        // ClassCastException.
        return (CVPKeyboardListener) getNextFocusDown();
    }

    public CVPKeyboardListener getPrev() {
        return (CVPKeyboardListener) getNextFocusUp();
    }

    public void onOKPressed() {
        if (actionListener != null) {
            actionListener.actionPerformed(new ActionEvent(command));
        }
    }

    /**
     * Cancel leaves the field and the action listener untouched.
     */
    public void onCancelPressed() {
    }

    private void showWarning() {

        // The English text is used when the localization key is missing.
        String message = uiManager.localize("not_available_message", "Warning, This Feature is not available when Vehicle is in Motion!");
        HUButton cancelButton = null;
        // VP2 builds use a close button, others a neutral button with a localized label; both have
        // the id "cancel".
        if (BuildConfig.isVP2()) {
            cancelButton = HUBaseDialog.getCloseDialogButton("cancel");
        } else {
            cancelButton = HUBaseDialog.getNeutralDialogButton(uiManager.localize("cancel", "Cancel"), "cancel");
        }

        // Builds a new dialog for each warning, and its dispose also tells warningDialogListener
        // that it closed.
        HUMessageDialog warningDialog = new HUMessageDialog(message, cancelButton) {
            public void dispose() {
                super.dispose();
                if (warningDialogListener != null) {
                    warningDialogListener.notifyDialogClosed();
                }
            };
        };

        warningDialog.show();
    }

    public void setDialogListener(HUBaseDialog.DialogListener warningDialogListener) {
        this.warningDialogListener = warningDialogListener;
    }

}
