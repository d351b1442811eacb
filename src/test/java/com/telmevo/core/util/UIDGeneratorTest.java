package com.telmevo.core.util;

import java.util.HashSet;
import java.util.Set;

import junit.framework.TestCase;

/**
 * UIDGenerator issues int ids it never repeats, past its first ten (where its store grows).
 */
public class UIDGeneratorTest extends TestCase {

    public void testIdsAreDistinctIntsPastTheInitialCapacity() {
        UIDGenerator generator = new UIDGenerator();
        Set ids = new HashSet();
        for (int i = 0; i < 30; i++) {
            String id = generator.issueUID();
            Integer.parseInt(id);
            ids.add(id);
        }
        assertEquals(30, ids.size());
    }
}
