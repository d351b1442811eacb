package com.telmevo.yelp;

import com.telmevo.test.junit.IPerformanceTest;
import com.telmevo.test.junit.PerformanceTestCase;

import java.util.Arrays;

import junit.framework.AssertionFailedError;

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

    public void testComparesTwoRunsAndDestroysEachOnce() {
        int[] destroyed = new int[2];
        assertPerformanceBetterForA(run(destroyed, 0, false), run(destroyed, 1, false), 60000);
        assertEquals("[1, 1]", Arrays.toString(destroyed));
        try {
            assertPerformanceBetterForA(run(destroyed, 0, false), run(destroyed, 1, true), 60000);
        } catch (AssertionFailedError expected) {
            // B's execute threw: the comparison fails
        }
        assertEquals("[2, 2]", Arrays.toString(destroyed));
    }

    private static IPerformanceTest run(final int[] destroyed, final int i, final boolean fails) {
        return new IPerformanceTest() {
            public void create() {
            }

            public void execute() throws Exception {
                if (fails) {
                    throw new Exception("execute failed");
                }
            }

            public void destroy() {
                destroyed[i]++;
            }
        };
    }
}
