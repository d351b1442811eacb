/*
 * Runs JUnit text-runner commands for an Xlet and hands the Xlet and its context to every
 * XletTestCase it builds. startTests fires a realtime async event whose handler first picks a
 * class loader, then passes the space-split command to the inherited start. The loader is the
 * given archive when that file exists, otherwise the runner's own. Suite classes are loaded
 * through loadSuiteClass, which needs that loader, so runs work only after the handler has set it.
 * Single-method and whole-class runs both inject the Xlet and context before running.
 */
package com.telmevo.test.junit;

import com.aicas.me.java.util.Pattern;
import com.telmevo.core.logger.HULogger;
import com.telmevo.core.logger.HULoggerFactory;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;

import javax.microedition.xlet.Xlet;
import javax.microedition.xlet.XletContext;
import javax.realtime.AsyncEvent;
import javax.realtime.AsyncEventHandler;

import junit.framework.Test;
import junit.framework.TestResult;
import junit.framework.TestSuite;
import junit.textui.ResultPrinter;
import junit.textui.TestRunner;

/**
 * A {@link TestRunner} that takes an {@link Xlet} and an {@link XletContext}
 * and provides them to an {@link XletTestCase}.
 * 


 */
public class XletTestRunner extends TestRunner {

    private final Xlet xlet;
    private final XletContext context;
    /**
     * Set by the handler thread on each run and read by loadSuiteClass; it stays null until the
     * first run.
     */
    private ClassLoader loader;
    
    private static final HULogger logger = HULoggerFactory.getLogger("TestRunner");
    
    public XletTestRunner(Xlet xlet, XletContext context) {
        super();
        this.xlet = xlet;
        this.context = context;
    }
    
    public void startTests(String archive, String command) {
        setPrinter(new ResultPrinter(System.out));
        
        // The tests run on the handler's thread, so startTests returns without waiting for them.
        AsyncEventHandler eventHandler = new AsyncEventHandler(new XletTestRunnable(archive, command));
        AsyncEvent event = new AsyncEvent();
        event.addHandler(eventHandler);
        event.fire();
    }

    private class XletTestRunnable implements Runnable {
        private String command;
        private String archive;

        XletTestRunnable(String archive, String command) {
            this.command = command;
            this.archive = archive;
        }

        public void run() {

            try {
                File testFile = new File(archive);
                
                if (testFile.exists()) {
                    // The archive's classes are searched after the parent loader, so a class
                    // present in both resolves to the parent's copy.
                    loader = new URLClassLoader(new URL[] {testFile.toURL()}, getClass().getClassLoader());
                } else {
                    loader = getClass().getClassLoader();
                }
            } catch (MalformedURLException e) {
                logger.e("Failed to create loader containing test class files: " + e.getMessage());
                return;
            }

            
            try {
                // Splitting on single spaces turns a command line such as "-m pkg.Suite.testA"
                // into separate arguments for start.
                TestResult result = start(Pattern.compile("[ ]").split(command));
                if (!result.wasSuccessful()) {
                    // Do something in case of failure?
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected TestResult runSingleMethod(String testCase, String method, boolean wait) throws Exception {
        Class testClass = loadSuiteClass(testCase);
        
        // The cast requires the named class to extend XletTestCase; otherwise a ClassCastException
        // reaches the caller.
        XletTestCase test = (XletTestCase) TestSuite.createTest(testClass, method);
        test.setContext(context);
        test.setXlet(xlet);
        return doRun(test, wait);
    }

    /** A whole-class run: its XletTestCases get the Xlet and context as in runSingleMethod. */
    public Test getTest(String suiteClassName) {
        Test test = super.getTest(suiteClassName);
        // Injection happens after the suite is built and before any of its tests run.
        handOn(test);
        return test;
    }

    /**
     * Walks nested suites recursively; tests that are neither an XletTestCase nor a TestSuite are
     * left untouched.
     */
    private void handOn(Test test) {
        if (test instanceof XletTestCase) {
            ((XletTestCase) test).setContext(context);
            ((XletTestCase) test).setXlet(xlet);
        } else if (test instanceof TestSuite) {
            for (Enumeration e = ((TestSuite) test).tests(); e.hasMoreElements();) {
                handOn((Test) e.nextElement());
            }
        }
    }

    protected void runFailed(String message) {
        // Failures to find or start a suite are reported through the logger.
        logger.e(message);
    }

    /**
     * @see junit.textui.TestRunner#loadSuiteClass(java.lang.String)
     */
    protected Class loadSuiteClass(String suiteClassName) throws ClassNotFoundException {
        // Guards calls made before any run has set the loader.
        if (loader == null) {
            throw new IllegalStateException("loader is null");
        }
        return loader.loadClass(suiteClassName);
    }
}
