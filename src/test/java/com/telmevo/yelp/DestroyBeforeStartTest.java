package com.telmevo.yelp;

import java.awt.Panel;
import java.nio.file.Files;

import junit.framework.TestCase;

import standin.XletHost;

/**
 * J16: the container may destroy a program it has initialised but not started; that returns
 * without an exception (the command looper was never started, no request was made).
 */
public class DestroyBeforeStartTest extends TestCase {

    public void testDestroyAfterInit() throws Exception {
        System.setProperty("xlet.data.dir", Files.createTempDirectory("yelp-test").toString());
        Panel screen = new Panel(null);
        screen.setSize(800, 480);
        HUXlet xlet = new HUXlet();
        xlet.initXlet(new XletHost.Context(screen));
        xlet.destroyXlet(true);
    }
}
