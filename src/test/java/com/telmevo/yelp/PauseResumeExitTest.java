package com.telmevo.yelp;

import com.telmevo.yelp.vr.VRHelper;

import java.net.Socket;

import junit.framework.TestCase;

/**
 * J16: the container pauses the program (the home form is told it is hidden: it lets go of voice
 * search, and the command looper stops), starts it again (the form takes voice search back, the
 * looper runs), pauses and starts it again at once while a command connection is open (one looper
 * runs), then destroys it before any request was made: no exception, and the looper, HTTP and
 * scheduler threads end.
 */
public class PauseResumeExitTest extends TestCase {

    private static final String[] THREADS = {"TGTCore-CommandLooperThread", "TGTCore-HttpThread",
        "TGTCore-NotHttpThread", "TGTCore-AsyncTaskThread", "TGTCore-DelayedExecutorThread"};

    public void testPauseResumeAndExit() throws Exception {
        App.start();
        assertTrue(VRHelper.getInstance().enabled());
        App.xlet.pauseXlet();
        App.waitFor("the form hidden", () -> !VRHelper.getInstance().enabled());
        waitForThreads(THREADS[0], false);

        App.xlet.startXlet();
        App.waitFor("the form shown again", () -> VRHelper.getInstance().enabled());
        waitForThreads(THREADS[0], true);
        assertTrue(App.onEdt(() -> App.current() instanceof MainForm));

        // paused while a connection has sent no command yet, started again at once: one looper polls
        App.awaitCommandSocket();
        Socket idle = new Socket("127.0.0.1", 11111);
        App.xlet.pauseXlet();
        App.waitFor("the form hidden", () -> !VRHelper.getInstance().enabled());
        App.xlet.startXlet();
        idle.close();
        App.waitFor("the form shown again", () -> VRHelper.getInstance().enabled());
        long end = System.currentTimeMillis() + 5000;
        while (count(THREADS[0]) != 1) {
            assertTrue(count(THREADS[0]) + " loopers running", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }

        App.xlet.destroyXlet(true);
        for (String name : THREADS) {
            waitForThreads(name, false);
        }
    }

    /** Waits up to 5 s until a thread whose name starts with the prefix runs, or none does. */
    private static void waitForThreads(String prefix, boolean running) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (running != isRunning(prefix)) {
            assertTrue(prefix + (running ? " not running" : " still running"), System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private static boolean isRunning(String prefix) {
        return count(prefix) > 0;
    }

    private static int count(String prefix) {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getName().startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }
}
