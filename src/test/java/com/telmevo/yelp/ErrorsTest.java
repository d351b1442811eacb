/*
 * J15 cases driven through the screens: each test starts on the home screen and checks either the
 * empty list or the dialog text that App.searchError returns for a typed phrase. Tests that break
 * the server or the GPS fix restore it in finally, so later tests in the same run still search
 * normally.
 */
package com.telmevo.yelp;

import com.telmevo.core.Settings;

import junit.framework.TestCase;

/**
 * J15: what the results screen shows when the search cannot give rows.
 */
public class ErrorsTest extends TestCase {

    protected void setUp() throws Exception {
        App.start();
        App.home();
    }

    public void testZeroResultsShowNoPlacesFound() throws Exception {
        App.tap("search_field");
        App.typeAndEnter("zzz");
        // The empty list's text starts with two line breaks, so they are part of the expected
        // text.
        App.waitFor("the empty list", () -> App.showsArea("\n\nNo places found"));
    }

    public void testServerStatusShowsItsMessage() throws Exception {
        assertEquals("The location \"atlantis\" could not be found.", App.searchError("pizza in atlantis"));
    }

    public void testServerDownShowsConnectionError() throws Exception {
        App.api.stop();
        try {
            assertEquals("The connection to the server failed. Please try again later.", App.searchError("pizza"));
        } finally {
            // Restarted on the same port App.apiPort, so later searches reach the server again.
            App.startServer(App.apiPort);
        }
    }

    public void testNoGpsFixShowsGpsError() throws Exception {
        // Only this flag turns false; the server stays up, so the message comes from the missing
        // GPS fix.
        Settings.getInstance().putBoolean(Settings.KEY_GPS_IS_VALID, false);
        try {
            assertEquals("Your current location is not available. Please try again later.", App.searchError("pizza"));
        } finally {
            Settings.getInstance().putBoolean(Settings.KEY_GPS_IS_VALID, true);
        }
    }
}
