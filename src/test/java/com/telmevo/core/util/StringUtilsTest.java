package com.telmevo.core.util;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * StringUtils: splitting drops empty tokens, a path splits at its first slash, truncation keeps
 * maxLen with the suffix, and the prefix test ignores case.
 */
public class StringUtilsTest extends TestCase {

    public void testSplitTruncateAndPrefix() {
        assertEquals(Arrays.asList("a", "b"), Arrays.asList(StringUtils.splitToArray(",a,,b,", ',')));
        assertEquals(Arrays.asList("a", "b/c"), Arrays.asList(StringUtils.splitPath("a/b/c")));
        assertNull(StringUtils.splitPath("a")[1]);
        assertEquals("abc...", StringUtils.truncateStringAddSuffix("abcdefgh", 6, "..."));
        assertEquals("abcdef", StringUtils.truncateStringAddSuffix("abcdef", 6, "..."));
        assertTrue(StringUtils.startsWithIgnoreCase("Pizza near", "PIZ"));
        assertFalse(StringUtils.startsWithIgnoreCase("Pi", "Pizza"));
        assertTrue(StringUtils.isEqual(null, null));
        assertFalse(StringUtils.isEqual(null, "a"));
    }
}
