package com.telmevo.yelp;

import com.telmevo.yelp.vr.VRHelper;

import junit.framework.TestCase;

/**
 * J16: the container pauses the program (the home form is told it is hidden: it lets go of voice
 * search, and the command looper stops), starts it again (the form takes voice search back, the
 * looper runs), then destroys it before any request was made: no exception, and the looper, HTTP
 * and scheduler threads end.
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
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getName().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
