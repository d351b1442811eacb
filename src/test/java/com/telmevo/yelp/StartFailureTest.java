package com.telmevo.yelp;

import java.awt.Panel;
import java.nio.file.Files;

import junit.framework.TestCase;

import standin.XletHost;

/**
 * J16 when the start fails (here: the app's resource file is missing): OK on "Excuse me I failed"
 * destroys the program, which made no request yet, and tells the container it has ended.
 */
public class StartFailureTest extends TestCase {

    public void testOkEndsTheProgram() throws Exception {
        System.setProperty("xlet.data.dir", Files.createTempDirectory("yelp-test").toString());
        Panel screen = new Panel(null);
        screen.setSize(800, 480);
        XletHost.Context context = new XletHost.Context(screen);
        HUXlet xlet = new HUXlet() {
            protected String getAppResourcesFileName() {
                return "/no-such.res";
            }
        };
        xlet.initXlet(context);
        xlet.startXlet();
        App.waitFor("the failure", () -> App.contains(App.current(), "Excuse me I failed"));
        App.tapLabel("OK");
        App.waitFor("the end", () -> context.isDestroyed());
    }
}
