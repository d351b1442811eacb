/*
 * Adds one HUMultilineButton to a shown form and counts its action events across three taps:
 * enabled, disabled, then enabled again. The taps run on the event thread, and the counter is
 * checked between the blocks.
 */
package com.telmevo.core.ui;

import com.sun.lwuit.Display;
import com.sun.lwuit.Form;
import com.telmevo.test.input.InputTool;

import java.awt.Panel;

import junit.framework.TestCase;

/**
 * HUMultilineButton keeps its own enabled flag: a tap fires its listeners only while enabled.
 */
public class HUMultilineButtonTest extends TestCase {

    private int fired;

    public void testTapFiresOnlyWhileEnabled() {
        Panel screen = new Panel(null);
        screen.setSize(800, 480);
        Display.init(screen);
        final HUMultilineButton button = new HUMultilineButton("Call the business now");
        final Form form = new Form();
        Display.getInstance().callSeriallyAndWait(() -> {
            button.setId("call");
            button.addActionListener(evt -> fired++);
            form.addComponent(button);
            form.show();
        });
        // Both taps run in one block, so fired reaches 1 from the first tap alone. The tap after
        // setEnabled(false) must leave it there.
        Display.getInstance().callSeriallyAndWait(() -> {
            InputTool.touchById(form, "call");
            button.setEnabled(false);
            InputTool.touchById(form, "call");
        });
        assertEquals(1, fired);
        Display.getInstance().callSeriallyAndWait(() -> {
            button.setEnabled(true);
            InputTool.touchById(form, "call");
        });
        assertEquals(2, fired);
    }
}
