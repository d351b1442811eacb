/*
 * The first test to run writes a temporary suite and page file, sets the properties and starts the
 * program; both tests then tap home tiles and read the rows or the dialog text the injected
 * answers give. The Restaurants testcase answers from a file, while the Nightlife testcase has two
 * responses, met in order by two taps.
 */
package com.telmevo.yelp;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * J19: with injectionEnabled and injectionTestSuitePath in app.properties, searches are answered
 * from the suite without the network (tgt.host points at a closed port): its file (one JSON object
 * per call), status code, header, delay and timeout reach the screens.
 */
public class InjectionTest extends TestCase {

    /**
     * Synchronized with an early return, so the suite is written and the settings set at most
     * once; if the program is already running in this JVM, nothing here changes it.
     */
    private static synchronized void start() throws Exception {
        if (App.xlet != null) {
            return;
        }
        File dir = Files.createTempDirectory("injection").toFile();
        // Two objects, each ended by a newline from answer, so the first call gets Injected Diner
        // and the next call (the rating tab) gets Injected Grill.
        File page = write(new File(dir, "restaurants.json"), answer("Injected Diner") + answer("Injected Grill"));
        File suite = write(new File(dir, "suite.xml"), "<suite><method name=\"localsearch\">"
                + "<testcase><param name=\"category\" value=\"restaurants\"/>"
                + "<response><file path=\"" + page + "\"/></response></testcase>"
                + "<testcase><param name=\"category\" value=\"nightlife\"/>"
                + "<response><statusCode>503</statusCode><header name=\"X-PCF-CODE\" value=\"907\"/></response>"
                + "<response><delay>1500</delay><timeout/></response></testcase>"
                + "</method></suite>");
        // later keys win in a properties file: no request can reach the API server
        App.settings = "tgt.host=localhost:1\ninjectionEnabled=true\ninjectionTestSuitePath=" + suite + "\n";
        App.start();
    }

    public void testSearchesAreAnsweredFromTheSuiteFile() throws Exception {
        start();
        App.tapLabel("Restaurants");
        // Each injected object lists a single business, so one row means the injected page
        // arrived.
        App.waitFor("the injected results", () -> App.current() instanceof SearchResultsForm && App.rows() == 1);
        assertEquals("Injected Diner", App.text("list_item_0_name"));
        App.tap("rating");
        App.waitFor("the file's next object", () -> "Injected Grill".equals(App.text("list_item_0_name")));
        App.home();
    }

    public void testStatusCodeHeaderDelayAndTimeoutReachTheScreen() throws Exception {
        start();
        App.tapLabel("Nightlife");
        App.waitFor("the network error", () -> "The phone's network is not available. Please try again later."
                .equals(App.text("dialog_message")));
        App.tap("ok");
        App.home();
        // Taken just before the second tap, so the elapsed time covers the 1500 ms delay of the
        // second response.
        long tapped = System.currentTimeMillis();
        App.tapLabel("Nightlife");
        App.waitFor("the timeout", () -> "The connection to the server failed. Please try again later."
                .equals(App.text("dialog_message")));
        assertTrue(System.currentTimeMillis() - tapped >= 1500);
        App.tap("ok");
        App.home();
    }

    /**
     * Status 0 with an empty message and one business; the trailing newline keeps one JSON object
     * per line of the file.
     */
    private static String answer(String name) {
        return "{\"status\": 0, \"message\": \"\", \"data\": {\"businessList\": [{\"id\": \"injected\", \"name\": \""
                + name + "\", \"rating\": 4.0, \"numberOfReviews\": 7, \"distance\": \"1.50\", \"location\": "
                + "{\"address\": \"1 Main St\", \"city\": \"Overland Park\", \"state\": \"KS\"}}]}}\n";
    }

    /**
     * Try-with-resources closes the writer, so the whole text is on disk before the program reads
     * the file.
     */
    private static File write(File file, String text) throws Exception {
        try (FileWriter w = new FileWriter(file)) {
            w.write(text);
        }
        return file;
    }
}
