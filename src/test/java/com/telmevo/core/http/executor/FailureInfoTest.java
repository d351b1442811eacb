package com.telmevo.core.http.executor;

import com.telmevo.core.http.responseprocessor.BadHttpResponseException;
import com.telmevo.core.util.CaseInsensitiveStringLinkedHashMap;

import junit.framework.TestCase;

/**
 * The error shown for a bad response depends on the X-PCF-CODE header, whatever case the server
 * sent it in.
 */
public class FailureInfoTest extends TestCase {

    public void testPcfCodeHeaderIsReadWhateverItsCase() {
        CaseInsensitiveStringLinkedHashMap headers = new CaseInsensitiveStringLinkedHashMap(2);
        headers.put("x-Pcf-Code", "905");
        BadHttpResponseException e = new BadHttpResponseException(500, null, headers);

        assertEquals(905, FailureInfo.getPcfCode(e));
        assertTrue(FailureInfo.isNetworkError(e));
    }
}
