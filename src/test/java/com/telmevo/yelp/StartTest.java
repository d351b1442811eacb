package com.telmevo.yelp;

import junit.framework.TestCase;

/**
 * J1: the host starts the Xlet; after the splash the home screen shows the breadcrumb, the search
 * field and the twelve predefined categories under their English names.
 */
public class StartTest extends TestCase {

    private static final String[] NAMES = {"Restaurants", "Nightlife", "Coffee & Tea", "Arts", "Gas Stations",
        "Hotels", "Banks", "Parking", "Shopping Centers", "Drugstores", "Urgent Care", "Hospitals"};

    public void testHomeScreenShowsTheTwelveCategories() throws Exception {
        App.start();
        assertTrue(App.onEdt(() -> App.contains(App.current(), " > Current Location")));
        assertEquals(" Search (e.g. tacos, Max's)", App.text("search_field"));
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(NAMES[i], App.text("category_text_" + i));
        }
        assertNull(App.find("category_text_12"));
    }
}
