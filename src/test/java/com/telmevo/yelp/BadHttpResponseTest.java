package com.telmevo.yelp;

import com.telmevo.core.Settings;

import junit.framework.TestCase;

/**
 * J15: an HTTP error status from the server shows the bad-response message. The API base, read
 * when the method is first called, points at a path the server does not serve.
 */
public class BadHttpResponseTest extends TestCase {

    public void testHttpErrorStatusShowsBadResponseMessage() throws Exception {
        App.start();
        Settings.getInstance().put("apiUriBase", Settings.getInstance().getString("apiUriBase", null) + "/missing");
        assertEquals("The server could not answer. Please try again later.", App.searchError("pizza"));
    }
}
