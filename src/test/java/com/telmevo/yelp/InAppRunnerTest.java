package com.telmevo.yelp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;

import junit.framework.TestCase;

import org.json.JSONObject;

/**
 * J18: the socket command runUnitTests has the program load a folder of compiled tests and run
 * them inside itself; the results are printed on its console. A whole-class run hands every
 * XletTestCase the Xlet and context, as a single-method run (-m) does.
 */
public class InAppRunnerTest extends TestCase {

    public void testRunsXletTestsFromAFolderInsideTheProgram() throws Exception {
        App.start();
        App.awaitCommandSocket();
        final ByteArrayOutputStream console = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            public void write(int b) {
                console.write(b);
                out.write(b);
            }
        }, true));
        String folder = new File(InAppChecks.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();

        assertNull(App.command("runUnitTests", new JSONObject().put("archive", folder)
                .put("junitCommands", "com.telmevo.yelp.InAppChecks")));
        awaitPrinted(console, "OK (2 tests)");
        assertNull(App.command("runUnitTests", new JSONObject().put("archive", folder)
                .put("junitCommands", "-m com.telmevo.yelp.InAppChecks.testGetsTheRunningXletAndContext")));
        awaitPrinted(console, "OK (1 test)");
    }

    private static void awaitPrinted(ByteArrayOutputStream console, String result) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!console.toString().contains(result)) {
            String printed = console.toString();
            if (printed.contains("FAILURES!!!") || System.currentTimeMillis() > end) {
                fail("expected " + result + ", printed:\n" + printed);
            }
            Thread.sleep(100);
        }
        console.reset();
    }
}
