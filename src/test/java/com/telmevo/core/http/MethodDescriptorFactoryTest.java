/*
 * Loads a small api.xml from a string into the shared MethodDescriptorFactory before each test,
 * then reads two methods back. One has GET parameters and a response field; the other has only a
 * uriBase.
 */
package com.telmevo.core.http;

import java.io.ByteArrayInputStream;
import java.util.List;

import junit.framework.TestCase;

/**
 * Every API call starts from the method descriptor parsed out of api.xml.
 */
public class MethodDescriptorFactoryTest extends TestCase {

    /**
     * The uriBase of mdfTestSearch is padded with newlines and spaces. term has no clientKey or
     * defaultValue, and the response field has an empty name.
     */
    private static final String API_XML =
        "<api>"
        + "<getMethods>"
        + "<method name=\"mdfTestSearch\">"
        + "<uriBase>\n  $[apiUriBase]/search  \n</uriBase>"
        + "<getParams>"
        + "<param name=\"term\" mandatory=\"true\"/>"
        + "<param name=\"lat\" clientKey=\"latitude\" defaultValue=\"0\"/>"
        + "</getParams>"
        + "<response><field name=\"\" type=\"array\" innerType=\"a.b.Item\"/></response>"
        + "</method>"
        + "<method name=\"mdfTestBare\"><uriBase>http://h/x</uriBase></method>"
        + "</getMethods>"
        + "</api>";

    /**
     * Loading again before every test means each test finds both methods whatever order the tests
     * run in.
     */
    protected void setUp() throws Exception {
        MethodDescriptorFactory.getInstance().loadDescriptors(new ByteArrayInputStream(API_XML.getBytes("UTF-8")));
    }

    public void testMethodUriParamsAndResponseAreRead() {
        MethodDescriptor md = MethodDescriptorFactory.getInstance().getMethodDescriptor("mdfTestSearch");
        assertEquals(MethodDescriptor.GET, md.getMethodType());
        // Surrounding whitespace is trimmed, and the $[apiUriBase] placeholder is kept unexpanded.
        assertEquals("$[apiUriBase]/search", md.getURIBase());

        List params = md.getParamList();
        assertEquals(2, params.size());
        MethodDescriptor.Param term = (MethodDescriptor.Param) params.get(0);
        // Without a clientKey attribute, the client key falls back to the param's name.
        assertEquals("term", term.clientKey);
        assertTrue(term.mandatory);
        // A missing defaultValue gives null, not an empty string.
        assertNull(term.defaultValue);
        MethodDescriptor.Param lat = (MethodDescriptor.Param) params.get(1);
        assertEquals("latitude", lat.clientKey);
        assertEquals("0", lat.defaultValue);

        List response = md.getResponseList();
        assertEquals(1, response.size());
        assertEquals("a.b.Item", ((MethodDescriptor.Field) response.get(0)).innerType);
    }

    public void testMethodWithoutParamGroupsOrResponseHasEmptyLists() {
        MethodDescriptor md = MethodDescriptorFactory.getInstance().getMethodDescriptor("mdfTestBare");
        // With no getParams or response element, both lists are empty rather than null.
        assertEquals(0, md.getParamList().size());
        assertEquals(0, md.getResponseList().size());
    }
}
