package com.telmevo.yelp;

import junit.framework.TestCase;

/**
 * J20: the keys of app.properties in the Xlet's data directory are read at start and take effect:
 * tgt.host leads the searches to the API server stand-in, and gpsLat/gpsLon (Lawrence instead of
 * the default Overland Park) are the position the distances are measured from; fakeLang alone
 * (no fakeCountry) sets the language.
 */
public class SettingsFileTest extends TestCase {

    public void testKeysOfAppPropertiesTakeEffect() throws Exception {
        App.settings = "gpsLat=38.9717\ngpsLon=-95.2353\nfakeLang=en\n";
        App.start();
        assertEquals(new java.util.Locale("en"), com.telmevo.core.ResourceManager.getInstance().getCurrentLocale());
        App.tapLabel("Restaurants");
        App.waitFor("the results", () -> App.current() instanceof SearchResultsForm && App.rows() > 0);
        assertEquals("Brickyard Pizza Kitchen", App.text("list_item_0_name"));
        assertTrue(App.onEdt(() -> App.contains(App.current(), "30.8 mi")));
    }
}
