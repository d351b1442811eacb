package com.telmevo.yelp;

import com.sun.lwuit.Dialog;
import com.telmevo.core.Settings;
import com.telmevo.core.ui.keyboard.CVPKeyboard;

import junit.framework.TestCase;

/**
 * J13: when the lockout setting turns true (as the remote control's setSettings does), the open
 * keyboard closes and the driving warning shows and closes itself after 5 s; taps on the home and
 * the results search fields show the warning instead of the keyboard.
 */
public class LockoutTest extends TestCase {

    private static final String WARNING = "Warning, This Feature is not available when Vehicle is in Motion!";

    public void testLockoutClosesTheKeyboardAndWarnsOnSearchFields() throws Exception {
        App.start();
        App.tap("search_field");
        App.waitFor("the keyboard", () -> App.current() instanceof CVPKeyboard);
        Settings.getInstance().put("lockout.state", Boolean.TRUE);
        long shown = warning();
        App.waitFor("the warning to close", () -> !(App.current() instanceof Dialog));
        long open = System.currentTimeMillis() - shown;
        assertTrue("open for " + open + " ms", open > 4000 && open < 7000);
        assertTrue(App.onEdt(() -> App.current() instanceof MainForm));

        App.tap("search_field");
        warning();
        App.home();
        App.tap("ListItem#0");
        App.waitFor("the results", () -> App.current() instanceof SearchResultsForm && App.rows() > 0);
        App.tap("search_field");
        warning();
    }

    /** Waits for the warning (not the keyboard) and gives the time it was seen. */
    private static long warning() throws Exception {
        App.waitFor("the warning", () -> App.current() instanceof Dialog && !(App.current() instanceof CVPKeyboard));
        long now = System.currentTimeMillis();
        assertEquals(WARNING, App.text("dialog_message"));
        return now;
    }
}
