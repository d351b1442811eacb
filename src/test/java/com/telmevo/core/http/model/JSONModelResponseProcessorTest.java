/*
 * Loads two method descriptors from inline XML, one with a String field n and one with a
 * java.util.Date field d, and parses JSON bodies through JSONModelResponseProcessor. One test
 * reuses a single processor for two responses. The other parses dates on four threads at once and
 * compares each result with its own input formatted in UTC.
 */
package com.telmevo.core.http.model;

import com.telmevo.core.http.MethodDescriptor;
import com.telmevo.core.http.MethodDescriptorFactory;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import junit.framework.TestCase;

/**
 * J2-J8: every API response goes through a JSONModelResponseProcessor into the app's models.
 */
public class JSONModelResponseProcessorTest extends TestCase {

    private static final String API_XML =
        "<api><getMethods>"
        + "<method name=\"jmrpTestName\"><uriBase>http://h/n</uriBase>"
        + "<response><field name=\"n\" type=\"String\"/></response></method>"
        + "<method name=\"jmrpTestDate\"><uriBase>http://h/d</uriBase>"
        + "<response><field name=\"d\" type=\"java.util.Date\"/></response></method>"
        + "</getMethods></api>";

    /**
     * Reloads the XML on every call, then returns the named descriptor.
     */
    private static MethodDescriptor method(String name) throws Exception {
        MethodDescriptorFactory.getInstance().loadDescriptors(new ByteArrayInputStream(API_XML.getBytes("UTF-8")));
        return MethodDescriptorFactory.getInstance().getMethodDescriptor(name);
    }

    public void testOneProcessorProcessesASecondResponse() throws Exception {
        JSONModelResponseProcessor rp = new JSONModelResponseProcessor(method("jmrpTestName"));
        // With a single response field, the result is that field's value itself. The same
        // processor must also give "b" for a second stream.
        assertEquals("a", rp.processResponse(new ByteArrayInputStream("{\"n\":\"a\"}".getBytes("UTF-8"))));
        assertEquals("b", rp.processResponse(new ByteArrayInputStream("{\"n\":\"b\"}".getBytes("UTF-8"))));
    }

    public void testDatesOfResponsesProcessedAtOnceStayRight() throws Exception {
        final MethodDescriptor md = method("jmrpTestDate");
        final String[] wrong = new String[1];
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            // Each thread gets its own hour from 10 to 13, so its date texts never match another
            // thread's.
            final int hour = 10 + t;
            threads[t] = new Thread(() -> {
                SimpleDateFormat utc = new SimpleDateFormat("yyyyMMdd-HHmm");
                utc.setTimeZone(TimeZone.getTimeZone("UTC"));
                try {
                    // Up to 560 parses per thread. All threads stop early once any one of them
                    // records a mismatch in wrong.
                    for (int day = 1; day <= 28 * 20 && wrong[0] == null; day++) {
                        // 1 + day % 28 cycles the day of the month through 1 to 28. For example,
                        // day 1 with hour 10 gives "20240302-1030".
                        String text = String.format("202403%02d-%02d30", 1 + day % 28, hour);
                        Object date = new JSONModelResponseProcessor(md).processResponse("{\"d\":\"" + text + "\"}");
                        // Formatting the result in UTC with the same pattern must give back the
                        // input text. Anything else, including a non-Date result, is recorded.
                        if (!(date instanceof Date) || !utc.format((Date) date).equals(text)) {
                            wrong[0] = text + " gave " + date;
                        }
                    }
                } catch (Exception e) {
                    wrong[0] = e.toString();
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        // The first recorded mismatch or exception becomes the failure message.
        assertNull(wrong[0], wrong[0]);
    }
}
