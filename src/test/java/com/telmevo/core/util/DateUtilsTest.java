package com.telmevo.core.util;

import java.util.Calendar;
import java.util.TimeZone;

import junit.framework.TestCase;

/**
 * DateUtils: day offsets, clearing the time of day, the start of a week and text to dates.
 */
public class DateUtilsTest extends TestCase {

    protected void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    public void testDayOffsetsAndClearedTimeOfDay() throws Exception {
        assertEquals(DateUtils.getDateFromUTC("20250101-000000"),
                DateUtils.getDateSince(DateUtils.getDateFromUTC("20241231-153000"), 1, true));
        assertEquals(DateUtils.getDateFromUTC("20241230-093000"),
                DateUtils.getDateSince(DateUtils.getDateFromUTC("20241231-093000"), -1, false));
        // a Sunday, with weeks starting on Monday: back six days, then one week on
        assertEquals(DateUtils.getDateFromUTC("20240318-000000"),
                DateUtils.getFirstDateOfWeek(DateUtils.getDateFromUTC("20240317-153000"), 1, Calendar.MONDAY, true));
    }

    public void testTextToDateAndBack() throws Exception {
        assertEquals(DateUtils.getDateFromUTC("20240315-153000"), DateUtils.getDate("20240315-1530"));
        assertNull(DateUtils.getDate("  "));
        assertNull(DateUtils.getDate("tomorrow"));
        assertEquals("20240315-1530+0000",
                DateUtils.getString(DateUtils.getDateFromUTC("20240315-153000"), DateUtils.DATE_FORMAT_9));
        assertEquals("", DateUtils.getString(null));
    }
}
