/*
 * Loads one method whose uriBase already carries a query string, builds its request template,
 * applies a single GET parameter and checks the URI that results.
 */
package com.telmevo.core.http.templates;

import com.telmevo.core.http.MethodDescriptorFactory;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;

/**
 * J2-J8: each API request's URI is built from its method's uriBase and GET parameters.
 */
public class URLTemplateTest extends TestCase {

    public void testBaseUrlsFixedQueryIsSentBeforeTheParameters() throws Exception {
        MethodDescriptorFactory factory = MethodDescriptorFactory.getInstance();
        factory.loadDescriptors(new ByteArrayInputStream(("<api><getMethods><method name=\"utTestQuery\">"
                + "<uriBase>http://h:8080/p?fmt=json</uriBase><getParams><param name=\"term\"/></getParams>"
                + "</method></getMethods></api>").getBytes("UTF-8")));
        RequestTemplate template = RequestTemplateFactory.getInstance().getRequestTemplate(factory.getMethodDescriptor("utTestQuery"));
        Map params = new HashMap();
        params.put("term", "pizza");
        template.applyParams(params);

        // The parameter follows the existing query after "&" rather than a second "?", and the
        // port and path are kept.
        assertEquals("http://h:8080/p?fmt=json&term=pizza", template.getHttpRequest().getURI().toString());
    }
}
