package com.telmevo.yelp;

import com.telmevo.test.junit.PerformanceTestCase;

/**
 * Tests for the in-app JUnit runner (J18): InAppRunnerTest has the running program load them from
 * the test classes folder and run them inside it. Surefire leaves them alone (the name does not
 * end in Test), as they need the program's Xlet and context.
 */
public class InAppChecks extends PerformanceTestCase {

    public void testGetsTheRunningXletAndContext() {
        assertSame(App.xlet, xlet);
        assertSame(App.context, context);
    }

    public void testReadsTheScreenInTime() {
        assertTrue(App.current() instanceof MainForm);
        assertPerformance(5000);
    }
}
