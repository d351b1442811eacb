/*
 * Each test sends JSON commands through send, which pairs its arguments into one object and
 * returns the answer from App.command; the commands that give no answer are checked with
 * assertNull. Screen changes are awaited through getCurrentForm over the socket, so each check
 * sees the program's own idea of the current form. After every test, tearDown goes home, so the
 * next test starts on the home screen whatever screen it ended on.
 */
package com.telmevo.yelp;

import java.net.Socket;

import junit.framework.TestCase;

import org.json.JSONObject;

/**
 * J17: a test driver talks to the running program over 127.0.0.1:11111, one JSON command per
 * connection, and each command of the table acts on the screens and answers as its code says.
 */
public class RemoteControlTest extends TestCase {

    protected void setUp() throws Exception {
        App.start();
        App.awaitCommandSocket();
    }

    protected void tearDown() throws Exception {
        App.home();
    }

    public void testDrivesASearchOverTheSocket() throws Exception {
        assertEquals(MainForm.class.getName(), form());
        assertEquals("Restaurants", send("getLabelText", "id", "category_text_0").getString("text"));
        assertTrue(send("touch", "label", "Restaurants").getBoolean("status"));
        awaitForm(SearchResultsForm.class);
        // The Restaurants tile lists five rows; index 2 of them is Taco Lantern, as the details
        // name then shows.
        assertEquals(5, send("getListSize", "id", "list").getInt("size"));
        assertTrue(send("verifyElement", "label", "Taco Lantern").getBoolean("status"));
        assertNull(send("touchListItem", "listId", "list", "index", 2));
        awaitForm(LocationDetailsForm.class);
        assertEquals("Taco Lantern", send("getLabelText", "id", "location_name").getString("text"));
    }

    public void testScrollsAndTouchesAnElementOfARow() throws Exception {
        App.tapLabel("Restaurants");
        App.waitFor("the results", () -> App.current() instanceof SearchResultsForm && App.rows() == 5);
        // After scrollDown the last row sits higher, and scrollUp must bring it back to exactly
        // the same y.
        int top = App.find("list_item_4_name").getAbsoluteY();
        assertNull(send("scrollDown", "listId", "list"));
        assertTrue(App.find("list_item_4_name").getAbsoluteY() < top);
        assertNull(send("scrollUp", "listId", "list"));
        assertEquals(top, App.find("list_item_4_name").getAbsoluteY());
        // Touching the review count inside row 1 opens that row's details, which here are Prairie
        // Fire Grill.
        assertNull(send("itemElement", "listId", "list", "index", 1, "id", "list_item_1_numberOfReviews"));
        awaitForm(LocationDetailsForm.class);
        assertEquals("Prairie Fire Grill", App.text("location_name"));
    }

    public void testTypesOnTheKeyboardAndClosesIt() throws Exception {
        // False because no keyboard is open yet; the same command gives true once it closes one.
        assertFalse(send("closeKeyboard").getBoolean("status"));
        assertTrue(send("touch", "id", "search_field").getBoolean("status"));
        awaitForm(com.telmevo.core.ui.keyboard.CVPKeyboard.class);
        // putText fills the keyboard and touching the keyboard's id submits it; "pizza" gives two
        // rows.
        assertNull(send("putText", "id", "keyboard", "text", "pizza"));
        assertTrue(send("touch", "id", "keyboard").getBoolean("status"));
        App.waitFor("the results", () -> App.current() instanceof SearchResultsForm && App.rows() == 2);
        send("touch", "id", "search_field");
        awaitForm(com.telmevo.core.ui.keyboard.CVPKeyboard.class);
        assertTrue(send("closeKeyboard").getBoolean("status"));
        awaitForm(SearchResultsForm.class);
        assertEquals(2, App.rows());
    }

    public void testProgramCommands() throws Exception {
        // The program runs in this test's JVM, so its reported maxMemory equals this runtime's.
        assertEquals(Runtime.getRuntime().maxMemory(), send("getRuntimeInfo").getLong("maxMemory"));
        assertTrue(send("gc").getBoolean("status"));
        assertFalse(send("verifyElement", "id", "no_such_id").getBoolean("status"));
        assertTrue(send("setSettings", "key", "lockout.state", "value", true).getBoolean("status"));
        send("touch", "id", "search_field");
        App.waitFor("the lockout warning", () -> App.text("dialog_message") != null);
        send("setSettings", "key", "lockout.state", "value", false);
        App.home();
        // A showDialog call answers with an empty JSON object, while an unknown method answers
        // with an error text.
        assertEquals(0, send("invoke", "method", "showDialog", "array", new Object[] {"Hello"}).length());
        App.waitFor("the dialog", () -> "Hello".equals(App.text("dialog_message")));
        assertTrue(send("touch", "id", "ok").getBoolean("status"));
        assertTrue(send("invoke", "method", "noSuchMethod").getString("error").contains("NoSuchMethodException"));
        // a connection closed without a command leaves the looper serving the next one
        new Socket("127.0.0.1", 11111).close();
        assertEquals(MainForm.class.getName(), form());
    }

    /** Sends the command with the arguments given as name, value, name, value... */
    private static JSONObject send(String command, Object... args) throws Exception {
        JSONObject json = new JSONObject();
        for (int i = 0; i < args.length; i += 2) {
            // An Object[] value is wrapped in a JSONArray so invoke gets a JSON list; arguments
            // must come in name, value pairs, or args[i + 1] runs past the end of the array.
            json.put((String) args[i], args[i + 1] instanceof Object[] ? new org.json.JSONArray(args[i + 1]) : args[i + 1]);
        }
        return App.command(command, json);
    }

    private static String form() throws Exception {
        return send("getCurrentForm").getString("formName");
    }

    private static void awaitForm(Class<?> form) throws Exception {
        // Polls every 100 ms for up to 40 s, each poll a new getCurrentForm command over the
        // socket.
        long end = System.currentTimeMillis() + 40000;
        while (!form.getName().equals(form())) {
            assertTrue("timed out waiting for " + form.getName(), System.currentTimeMillis() < end);
            Thread.sleep(100);
        }
    }
}
