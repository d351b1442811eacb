/*
 * Times a root tracker around a child that sleeps 60 ms. It then checks the report's nesting with
 * a regex and that the child's parsed time is at least 60 ms.
 */
package com.telmevo.core.util;

import junit.framework.TestCase;

/**
 * TimeTracker's report gives each tracker's time and indents children under their parent.
 */
public class TimeTrackerTest extends TestCase {

    public void testReportNestsChildTimes() throws Exception {
        TimeTracker root = new TimeTracker("root");
        root.startTracking();
        TimeTracker child = root.createChild("child");
        child.startTracking();
        Thread.sleep(60);
        // This grandchild is created but never started, so the regex expects it at 0 ms, named by
        // the class's simple name and indented under the child.
        child.createChild(String.class);
        child.stopTracking();
        root.stopTracking();

        String report = root.getReport();
        assertTrue(report, report.matches("=+\nroot: \\d+ ms, including:\n\\* child: \\d+ ms, including:\n    \\* String: 0 ms\n=+"));
        String childMs = report.replaceAll("(?s).*child: (\\d+) ms.*", "$1");
        assertTrue(report, Integer.parseInt(childMs) >= 60);
    }
}
