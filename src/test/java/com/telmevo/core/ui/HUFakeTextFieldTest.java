/*
 * Drives one HUFakeTextField through three taps in a single event-thread block: enabled, disabled,
 * then enabled under lockout. The action and dialog-closed callbacks append to one buffer, so the
 * final string checks both which callbacks ran and their order. The warning dialog is read from
 * the display's current form once that block returns.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.telmevo.test.input.InputTool;

import java.awt.Panel;

import junit.framework.TestCase;

/**
 * HUFakeTextField: a tap runs its action, unless the field is disabled; under lockout it shows the
 * motion warning instead, and closing the warning reaches its dialog listener.
 */
public class HUFakeTextFieldTest extends TestCase {

    private final StringBuffer calls = new StringBuffer();

    public void testTapRunsTheActionWhileEnabledOrUnderLockoutTheWarning() {
        Panel screen = new Panel(null);
        screen.setSize(800, 480);
        Display.init(screen);
        final HUFakeTextField field = new HUFakeTextField();
        final Form form = new Form();
        Display.getInstance().callSeriallyAndWait(() -> {
            field.setId("search");
            field.setActionListener(evt -> calls.append("action;"));
            field.setDialogListener(new HUBaseDialog.DialogListener() {
                public void notifyButtonPressed(HUButton button) {
                }

                public void notifyDialogClosed() {
                    calls.append("closed;");
                }

                public void onShowCompleted() {
                }
            });
            form.addComponent(field);
            form.show();
        });
        // Only the first tap should append "action;". The disabled tap adds nothing, and the
        // lockout tap opens the warning instead of running the action.
        Display.getInstance().callSeriallyAndWait(() -> {
            InputTool.touchById(form, "search");
            field.setEnabled(false);
            InputTool.touchById(form, "search");
            field.setEnabled(true);
            field.onLockoutStateChange(true);
            InputTool.touchById(form, "search");
        });
        final HUMessageDialog warning = (HUMessageDialog) Display.getInstance().getCurrent();
        assertEquals("Warning, This Feature is not available when Vehicle is in Motion!",
                InputTool.getLabelText(warning, "dialog_message"));
        // Disposing the warning on the event thread is what reaches notifyDialogClosed, which
        // appends "closed;", and it brings the display back to the form.
        Display.getInstance().callSeriallyAndWait(() -> warning.dispose());
        assertSame(form, Display.getInstance().getCurrent());
        assertEquals("action;closed;", calls.toString());
    }
}
