package com.telmevo.core.util;

import junit.framework.TestCase;

/**
 * WorkflowTracker's report nests the stopped items under their parents and lists as errors a
 * label started twice, an item stopped twice and an item never stopped.
 */
public class WorkflowTrackerTest extends TestCase {

    public void testReportNestsStoppedItemsAndListsErrors() {
        WorkflowTracker tracker = WorkflowTracker.getInstance();
        WorkflowTracker.TrackingItem search = tracker.startTracking("search", null);
        WorkflowTracker.TrackingItem parse = search.startTrackingChild(String.class);
        assertSame(parse, search.startTrackingChild("String"));
        tracker.startTracking("open", null);
        parse.stopTracking();
        parse.stopTracking();
        search.stopTracking();

        String report = tracker.getReport();
        int searchAt = report.indexOf("\n      \"label\": \"search\"");
        int childAt = report.indexOf("\n          \"label\": \"String\"");
        assertTrue(report, searchAt > 0 && childAt > searchAt);
        assertEquals(-1, report.indexOf("\"label\": \"open\""));
        assertTrue(report.indexOf("* tracking for name 'String' and parentLabel search has been already started") > 0);
        assertTrue(report.indexOf("* TrackingItem { label: 'String', parentLabel: 'search'") > 0);
        assertTrue(report.indexOf("* invalid TrackingItem { label: 'open'") > 0);
    }
}
