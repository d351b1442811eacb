package com.telmevo.core.debug;

import junit.framework.TestCase;

/**
 * A single-shot WatchDog runs its task once the interval passes after the last start(); stop()
 * cancels it.
 */
public class WatchDogTest extends TestCase {

    private volatile int runs;

    public void testStartRestartsTheCountdownAndStopCancelsIt() throws Exception {
        WatchDog dog = WatchDog.create("test", 400, new Runnable() {
            public void run() {
                runs++;
            }
        });
        dog.start();
        Thread.sleep(250);
        dog.start();
        Thread.sleep(250);
        assertEquals("restarted before expiry", 0, runs);
        Thread.sleep(400);
        assertEquals(1, runs);

        dog.start();
        dog.stop();
        Thread.sleep(600);
        assertEquals(1, runs);
    }
}
