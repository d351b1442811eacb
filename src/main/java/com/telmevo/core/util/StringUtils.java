/*
 * Static string helpers with no shared state: splitting on a delimiter or at the first '/',
 * null-tolerant comparison, reading a whole stream, building a query URL, truncating with a
 * suffix, a case-blind prefix test and date symbols with capitalized names. splitToArray builds on
 * splitString, and several methods share isEmpty for their null and empty checks.
 */
package com.telmevo.core.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormatSymbols;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Helper class for string related functions.
 */
public class StringUtils
{
    /**
     * Keeps only non-empty pieces, so "a,,b," yields [a, b] and an empty or delimiter-only string
     * yields an empty list; str must not be null.
     */
    public static LinkedList splitString(String str, char delim)
    {
        int iPos = 0;
        int iDelimPos = -1;
        LinkedList newStrings = new LinkedList();
        while (iPos < str.length())
        {
            //find the next delimiter
            iDelimPos = str.indexOf(delim, iPos);
            if (iDelimPos == -1)
            {
                //the last string
                iDelimPos = str.length();
            }
            //get the substring
            String newStr = str.substring(iPos, iDelimPos);
            if (newStr.length() > 0)
            {
                newStrings.add(newStr);
            }
            iPos = iDelimPos + 1;
        }
        return newStrings;
    }

    public static String[] splitToArray(String str, char delim)
    {
        LinkedList newStringList = splitString(str, delim);
        // Passing a sized String array makes toArray return a String[], so the cast holds.
        return (String[]) newStringList.toArray(new String[newStringList.size()]);
    }

    public static boolean isEmpty(String s)
    {
        return s == null || s.length() == 0;
    }

    public static boolean isEqual(String str1, String str2)
    {
        // Two nulls are equal; when only one is null, equals(null) on the other returns false.
        if (str1 == null && str2 == null) return true;
        if (str1 != null)
        {
            return str1.equals(str2);
        }
        else
        {
            return str2.equals(str1);
        }
    }

    public static boolean isEqualIgnoreCase(String str1, String str2)
    {
        if (str1 == null && str2 == null) return true;
        if (str1 != null)
        {
            return str1.equalsIgnoreCase(str2);
        }
        else
        {
            return str2.equalsIgnoreCase(str1);
        }
    }

    /**
     * Splits only at the first '/': "a/b/c" gives ["a", "b/c"], "a/" gives ["a", ""], and no slash
     * gives [path, null].
     */
    public static String[] splitPath(String path)
    {
        String[] parts;
        //split into head and tail
        parts = new String[2];
        int index = path.indexOf('/');
        if (index == -1)
        {
            parts[0] = path;
            parts[1] = null;
        }
        else
        {
            parts[0] = path.substring(0, index);
            parts[1] = path.substring(index + 1);
        }
        return parts;
    }

    /**
     * Creates a <code>DateFormatSymbols</code> object with month names and week day names in the format
     * <string>[A-Z][a-z]+</string>.
     *
     * @return A <code>DateFormatSymbols</code> object.
     */
    public static DateFormatSymbols getDateFormatSymbols()
    {
        // Built for the default locale; each name becomes one capital plus lowercase, "MAY" to
        // "May", and empty entries such as the unused first weekday slot are skipped.
        DateFormatSymbols result = new DateFormatSymbols();

        String[] months = result.getMonths();

        for (int i = 0; i < months.length; i++)
        {
            if (!isEmpty(months[i]))
            {
                months[i] = Character.toUpperCase(months[i].charAt(0)) + months[i].substring(1).toLowerCase();
            }
        }
        result.setMonths(months);

        String[] shortMonths = result.getShortMonths();

        for (int i = 0; i < shortMonths.length; i++)
        {
            if (!isEmpty(shortMonths[i]))
            {
                shortMonths[i] = Character.toUpperCase(shortMonths[i].charAt(0)) + shortMonths[i].substring(1).toLowerCase();
            }
        }
        result.setShortMonths(shortMonths);

        String[] weekdays = result.getWeekdays();

        for (int i = 0; i < weekdays.length; i++)
        {
            if (!isEmpty(weekdays[i]))
            {
                weekdays[i] = Character.toUpperCase(weekdays[i].charAt(0)) + weekdays[i].substring(1).toLowerCase();
            }
        }
        result.setWeekdays(weekdays);

        String[] shortWeekdays = result.getShortWeekdays();

        for (int i = 0; i < shortWeekdays.length; i++)
        {
            if (!isEmpty(shortWeekdays[i]))
            {
                shortWeekdays[i] = Character.toUpperCase(shortWeekdays[i].charAt(0)) + shortWeekdays[i].substring(1).toLowerCase();
            }
        }
        result.setShortWeekdays(shortWeekdays);

        return result;
    }

    /**
     * Return a string from the given stream with the given encoding
     *
     * @param stream   The input stream
     * @param encoding The encoding - null value will use the default
     * @return The string created from the given stream
     * @throws java.io.IOException
     */
    public static String getStringFromStream(InputStream stream, String encoding) throws IOException
    {
        InputStreamReader streamReader;

        // A null encoding uses the platform default charset; an unknown name throws
        // UnsupportedEncodingException, an IOException.
        if (encoding == null)
            streamReader = new InputStreamReader(stream);
        else
            streamReader = new InputStreamReader(stream, encoding);

        int nRet = -1;
        StringBuilder sb = new StringBuilder();
        char buf[] = new char[1024];

        // Reads 1024-char chunks until read returns -1; the stream is not closed here, so closing
        // stays with the caller.
        while ((nRet = streamReader.read(buf)) > 0)
        {
            sb.append(buf, 0, nRet);
        }

        return sb.toString();
    }

    public static String buildURL(String url, HashMap params)
    {

        // Keys and values are appended with toString and no escaping, in HashMap iteration order;
        // an empty map gives the url followed by '?'.
        StringBuilder sbURL = new StringBuilder(url);
        sbURL.append('?');

        Iterator i;
        i = params.entrySet().iterator();
        while (i.hasNext())
        {
            Map.Entry m = (Map.Entry) i.next();
            sbURL.append(m.getKey().toString()).append('=').append(m.getValue().toString());
            if (i.hasNext())
            {
                sbURL.append('&');
            }
        }

        return sbURL.toString();
    }

    /**
     * @param src    String to perform the operation
     * @param maxLen Len of text to cut
     * @return truncated String
     */
    public static String truncateStringAddSuffix(String src, int maxLen, String suffix)
    {
        // The result is exactly maxLen long: "Hello world" with maxLen 8 and "..." gives
        // "Hello...". A suffix longer than maxLen makes the end index negative and throws.
        if (!isEmpty(src) && src.length() > maxLen)
        {
            src = src.substring(0, maxLen - suffix.length()) + suffix;
        }
        return src;
    }

    /**
     * Check String that starts with
     *
     * @param source - String to check
     * @param prefix - prefix to check
     * @return true - startsWith
     */
    public static boolean startsWithIgnoreCase(String source, String prefix)
    {
        boolean result = false;
        // Null or empty arguments, an empty prefix included, give false; the length check keeps
        // substring in range.
        if ((isEmpty(source)) || (isEmpty(prefix)) || (prefix.length() > source.length()))
        {
            return result;
        }
        if (source.substring(0, prefix.length()).equalsIgnoreCase(prefix))
        {
            result = true;
        }
        return result;
    }

    /**
     * get simple name from class
     *
     * @param clazz
     * @return String
     */
    public static String getSimpleClassName(Class clazz)
    {
        String fullName = clazz.getName();
        // A class with no package has no dot, so lastIndexOf gives -1 and the full name is kept;
        // nested classes keep their "Outer$Inner" form.
        int lastDot = fullName.lastIndexOf('.');
        return fullName.substring(lastDot + 1);

    }
}
