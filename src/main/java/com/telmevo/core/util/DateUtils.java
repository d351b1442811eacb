package com.telmevo.core.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Helper class for date related functions.
 */
public class DateUtils
{

    //date time format
    public static final String DATE_FORMAT_DEFAULT = "yyyyMMdd-HHmm";               // Date Format without Timezone
    /**
     * Patterns using MMM, E, a or z print and parse names in the default locale, and z uses the
     * default time zone.
     */
    public static final String DATE_FORMAT_2 = "MMM d h:mm a z";
    public static final String DATE_FORMAT_3 = "yyyyMMdd";
    public static final String DATE_FORMAT_4 = "HHmm";
    public static final String DATE_FORMAT_5 = "E h:mm a z";                        // Extended date format with Day Of Week (Mon or Thu) and Hour:Minute (AM/PM) (Timezone)
    public static final String DATE_FORMAT_6 = "h:mm a z";                          // Date format with time only z is Timezone parameter
    public static final String DATE_FORMAT_7 = "yyyyMMdd-HHmmssZ";                  // Date Format with Timezone offset (Z: -0500)
    public static final String DATE_FORMAT_8 = "MMM dd h:mm aa zzz";                // Extended Date Format with Timezone
    public static final String DATE_FORMAT_9 = "yyyyMMdd-HHmmZ";                    // Date Format with Timezone offset
    public static final String DATE_FORMAT_10 = "MMM dd";                            // Format to get month and day from date
    public static final String DATE_FORMAT_11 = "EEE, dd MMM yyyy HH:mm:ss Z";      // Extended Date Format

    /**
     * Gets the today's date.
     *
     * @return Date object of today's date
     */
    public static Date getToday()
    {
        // This is the current instant, not midnight.
        return new Date();
    }

    /**
     * Gets the day "dateOffset" from today's date. "dateOffset" could be 0, 1, 2, -1, -2, etc.
     *
     * @param dateOffset The day relative to today's date.
     * @return Date object of today +/- "dateOffset"
     */
    public static Date getDateSinceToday(int dateOffset)
    {
        return getDateSince(getToday(), dateOffset);
    }

    /**
     * Gets the date base on the "dateOffset" relative to given date.
     *
     * @param base       Base day to calculate from
     * @param dateOffset The day relative to "base" day.
     * @return Date object.
     */
     public static Date getDateSince(Date base, int dateOffset)
    {
        return getDateSince(base, dateOffset, false);
    }

    /**
     * Gets the date base on the "dateOffset" relative to given date.
     *
     * @param base               Base day to calculate from.
     * @param dateOffset         The day relative to "base" day.
     * @param clearOutTimeFields Whether to clear out the time fields of base and result.
     * @return Date object.
     */
    public static Date getDateSince(Date base, int dateOffset, boolean clearOutTimeFields)
    {
        // The calendar uses the default time zone. add() rolls into the month and year, so the
        // last day of a year plus 1 gives the first day of the next year. Across a daylight-saving
        // change the wall-clock time is kept, so the gap can be 23 or 25 hours.
        Calendar currCal = new GregorianCalendar();
        currCal.clear();
        currCal.setTime(base);
        currCal.add(Calendar.DAY_OF_YEAR, dateOffset);

        if (clearOutTimeFields)
        {
            // The result is shifted first and its time cleared afterwards. The base Date passed in
            // is never changed.
            clearHrMinSec(currCal);
        }

        return currCal.getTime();
    }

    /**
     * Get the first day of week corresponds to given date.
     *
     * @param base               Base day.
     * @param offset             Number of weeks since base day.
     * @param firstDayOfWeek     Specifies which day of week is the first day of week.
     * @param clearOutTimeFields Whether to clear out the time fields of base and result.
     * @return Date object.
     */
    public static Date getFirstDateOfWeek(Date base, int offset, int firstDayOfWeek, boolean clearOutTimeFields)
    {
        // Returns the start of the week holding base, moved by offset whole weeks. A negative
        // offset gives an earlier week.
        Calendar currCal = new GregorianCalendar();
        currCal.clear();
        currCal.setTime(base);
        // The first day of the week must be set before DAY_OF_WEEK, so the day resolves inside the
        // week that starts on firstDayOfWeek. With Monday as the first day, a Sunday base moves
        // back six days, not forward one.
        currCal.setFirstDayOfWeek(firstDayOfWeek);
        currCal.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        // Each unit of offset moves the date seven days, crossing year boundaries.
        currCal.add(Calendar.WEEK_OF_YEAR, offset);

        if (clearOutTimeFields)
        {
            clearHrMinSec(currCal);
        }

        return currCal.getTime();
    }

    /**
     * Gets the date object represented by the given date string using the default format.
     *
     * @param dateString Date string to be represented.
     * @return Date object represented by the given string.
     */
    public static Date getDate(String dateString)
    {
        // The default pattern has no zone field, so the text is read in the default time zone.
        return getDate(dateString, DATE_FORMAT_DEFAULT);
    }

    /**
     * Gets the date object represented by the given date string using the given date format string.
     *
     * @param dateString    Date string to be represented.
     * @param dateFormatter Date format string used for this function.
     * @return Date object represented by the given string.
     */
    public static Date getDate(String dateString, String dateFormatter)
    {
        // An invalid pattern throws IllegalArgumentException here, before any null or blank check.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatter);
        return getDate(dateString, sdf);
    }

    /**
     * Gets the date object represented by the given date string using the given date format.
     *
     * @param dateString Date string to be represented.
     * @param dateTime   The date format used for this function.
     * @return Date object represented by the given string, <code>null</code> if it can't be parsed.
     */
    public static Date getDate(String dateString, DateFormat dateTime)
    {
        // Returns null for null, whitespace-only or unparsable text, so callers must handle null.
        // parse() accepts a matching prefix and ignores trailing text. SimpleDateFormat is lenient
        // by default, so out-of-range fields such as minute 75 roll into the next hour.
        Date date = null;

        if (isValid(dateString))
        {
            try
            {
                date = dateTime.parse(dateString);
            }
            catch (java.text.ParseException ex) {}
        }

        return date;
    }

    /**
     * Checks for null and blank string
     *
     * @param sString String to be validated.
     * @return <code>true</code> If the string is not blank and not <code>null</code>,
     *         <code>false</code> otherwise
     */
    public static boolean isValid(String sString)
    {
        // Rejects null and strings made only of whitespace.
        return !isEmpty(sString) && sString.trim().length() > 0;
    }

    /**
     * Compares a string to a String of null.
     *
     * @param s The string to test.
     * @return <code>true</code> if the String is <b>null</b>, <code>false</code> if it's not
     */
    private static boolean isEmpty(String s)
    {
        return s == null;
    }

    /**
     * Gets the <code>Date</code> object from the given UTC date string.
     *
     * @param dateString Date string (not including time zone) in UTC
     * @return The <code>Date</code> object
     */
    public static Date getDateFromUTC(String dateString) throws ParseException
    {
        Date date = null;

        // Unlike getDate, a ParseException is passed to the caller here. Only null or blank input
        // returns null.
        if (isValid(dateString))
        {
            StringBuffer sbDateString = new StringBuffer();
            sbDateString.append(dateString);
            // This fills the Z offset of DATE_FORMAT_7, so the input must be exactly
            // yyyyMMdd-HHmmss and is read as UTC.
            sbDateString.append("+0000");

            SimpleDateFormat sdfUTC = new SimpleDateFormat(DATE_FORMAT_7);
            date = sdfUTC.parse(sbDateString.toString());
        }

        return date;
    }


    /**
     * Get the time interval between given date and today's date.
     *
     * @param date The given date to be compared.
     * @return The time interval in milliseconds.
     */
    public static long timeIntervalSinceDate(Date date)
    {
        // Positive when date is in the past, negative when it is in the future. A null date throws
        // NullPointerException.
        return getToday().getTime() - date.getTime();
    }

    /**
     * Removes the time from the fields of a <code>Calendar</code > object.
     *
     * @param cal <code>Calendar</code> object to be cleared.
     */
    private static void clearHrMinSec(Calendar cal)
    {
        // Both hour fields are cleared because Calendar can compute the hour from either
        // HOUR_OF_DAY or HOUR; AM_PM too, or an afternoon time resolves to noon.
        cal.clear(Calendar.HOUR);
        cal.clear(Calendar.HOUR_OF_DAY);
        cal.clear(Calendar.AM_PM);
        cal.clear(Calendar.MINUTE);
        cal.clear(Calendar.SECOND);
        cal.clear(Calendar.MILLISECOND);
    }


    /**
     * Gets the string representation of the given date, shifted by the given number of days,
     * using the given date format.
     *
     * @param date          Date object to be converted to string.
     * @return String representation of the given date.
     */
    public static String getString(Date date, int dateOffset, DateFormat dateFormatter)
    {
        // Only the day is shifted. The time of day is kept because time fields are not cleared.
        date = getDateSince(date, dateOffset);
        return getString(date, dateFormatter);
    }

    /**
     * Gets the string format of a date with standard date format (DATE_FORMAT_2).
     *
     * @param date Date object to be converted into string.
     * @return String representation of the given date, "" if date is null.
     */
    public static String getString(Date date)
    {
        return getString(date, DATE_FORMAT_2);
    }

    /**
     * Gets the string format of a date with extended format that accepts time zone variable (DATE_FORMAT_8).
     *
     * @param date Date object to be converted into string.
     * @return String representation of the given date, "" if date is null.
     */
    public static String getTimeWithTimeZone(Date date)
    {
        return getString(date, DATE_FORMAT_8);
    }

    /**
     * Gets the string format of a date.
     *
     * @param date          Date object to be converted into string.
     * @param dateFormatter The date format used for this function.
     * @return String representation of the given date, "" if date is null.
     */
    public static String getString(Date date, String dateFormatter)
    {
        // An invalid pattern throws IllegalArgumentException here, outside the try of the overload
        // it calls.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormatter);
        return getString(date, sdf);
    }

    /**
     * Gets the string representation of the given date using the given date format string.
     *
     * @param date     Date object to be converted to string.
     * @param dateTime Date format used for this function.
     * @return String representation of the given date.
     */
    public static String getString(Date date, DateFormat dateTime)
    {
        // Any failure turns into "", including a null formatter when date is non-null.
        try
        {
            if (date == null)
            {
                return "";
            }

            return dateTime.format(date);
        }
        catch (Exception e)
        {
            return "";
        }
    }
}
