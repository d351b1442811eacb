package com.telmevo.yelp;

import com.sun.lwuit.Dialog;
import com.telmevo.test.input.InputTool;

import junit.framework.TestCase;

import kona.navigation.Navigation;
import kona.phone.PhoneManager;

/**
 * J9 and J10 on the details screen of the first restaurant: the phone button dials its number, or
 * says the phone is not available; Go Now meets the navigation licence check, which refuses, and
 * the same dialog shows when the vehicle has no navigation.
 */
public class DetailsActionsTest extends TestCase {

    private static final String NO_PHONE = "A Bluetooth Connected phone is not available to place the phone call.";
    private static final String NO_NAV = "Navigation package features are not available on this vehicle";

    protected void setUp() throws Exception {
        App.start();
        if (!App.onEdt(() -> App.current() instanceof LocationDetailsForm)) {
            App.home();
            App.tap("ListItem#0");
            App.waitFor("the results", () -> App.current() instanceof SearchResultsForm && App.rows() > 0);
            App.onEdt(() -> {
                InputTool.touchListItem(App.current(), "list", 0);
                return null;
            });
            App.waitFor("the details", () -> App.current() instanceof LocationDetailsForm);
        }
        assertEquals("Brickyard Pizza Kitchen", App.text("location_name"));
    }

    public void testCallDialsTheNumberOrSaysNoPhone() throws Exception {
        App.tap("call");
        App.waitFor("the dialed number", () -> "+19135550101".equals(PhoneManager.getLastDialed()));
        Thread.sleep(200); // the call thread frees the buttons just after dialing
        PhoneManager.setConnected(false);
        try {
            App.tap("call");
            assertEquals(NO_PHONE, dialogMessage());
        } finally {
            PhoneManager.setConnected(true);
        }
    }

    public void testGoNowIsRefusedWithOrWithoutNavigation() throws Exception {
        App.tap("map");
        assertEquals(NO_NAV, dialogMessage());
        assertNull(Navigation.getLastDestination());
        Navigation.setInstalled(false);
        try {
            App.tap("map");
            assertEquals(NO_NAV, dialogMessage());
        } finally {
            Navigation.setInstalled(true);
        }
    }

    /** Waits for the dialog, reads its message and closes it with its OK button. */
    private static String dialogMessage() throws Exception {
        App.waitFor("a dialog", () -> App.current() instanceof Dialog);
        String message = App.text("dialog_message");
        App.tap("ok");
        App.waitFor("the details again", () -> App.current() instanceof LocationDetailsForm);
        return message;
    }
}
