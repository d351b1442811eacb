/*
 * Parses a raw phone string once, in the constructor, into a country code, a digit-only number, an
 * extension and an international flag, then renders those fields for display or for dialing. init
 * walks the characters a single time, turning letters into digits through the chosen letter table
 * and treating parentheses, '+', spaces and '*' or '#' as markers for where each part begins.
 * getFormattedNumber and getDialReadyNumber both go through formatNum, which groups the digits and
 * can rewrite m_number and m_int, so the stored fields may differ after formatting.
 */
package com.telmevo.core.util;

import com.telmevo.core.logger.HULoggerFactory;

/**
 * Helper class for phone formatting.
 */
public class PhoneFormatter
{

    /**
     * Each table has ten entries indexed by digit: a letter in entry j is parsed as digit j, a
     * letter found in no entry is dropped, and a letter listed in several entries would emit one
     * digit per entry.
     */
    public static final String[] CONVERT_LETTERS_TO_DIGIT_TUE_1_161_INT = new String[]{"", "", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};
    public static final String[] CONVERT_LETTERS_TO_DIGIT_NA_CLASSIC = new String[]{"", "", "ABC", "DEF", "GHI", "JKL", "MN", "PRS", "TUV", "WXY"};
    public static final String[] CONVERT_LETTERS_TO_DIGIT_AUS_CLASSIC = new String[]{"", "QZ", "ABC", "DEF", "GHI", "JKL", "MNO", "PRS", "TUV", "WXY"};
    public static final String[] CONVERT_LETTERS_TO_DIGIT_UK_CLASSIC = new String[]{"OQ", "", "ABC", "DEF", "GHI", "JKL", "MN", "PRS", "TUV", "WXY"};
    public static final String[] CONVERT_LETTERS_TO_DIGIT_MOBILE_1 = new String[]{"OQZ", "", "ABC", "DEF", "GHI", "JKL", "MN", "PRS", "TUV", "WXY"};
    /**
     * Set by init when parentheses appear, and compared in formatNum to pick the (AAA) BBB-CCCC
     * layout.
     */
    public static final String COUNTRY_CODE_NANP = "1";
    /**
     * Digit count of a NANP number without its country code; formatNum also uses it as the point
     * where the area code starts.
     */
    private static final int LENGTH_NANP = 10;

    /**
     * A value of <code>true</code> means this phone
     * number contains a number.
     */
    private boolean m_hasNumber;

    /**
     * A value of <code>true</code> means this is
     * an international phone number.
     */
    private boolean m_int;

    /** The phone number extention. */
    private String m_ext;

    /** The country code. */
    private String m_countryCode;

    /** The phone number. */
    private String m_number;

    /**
     *  Defined as an array of 10 items, the letters mapped to each digit.
     *  Ex: [0]=<empty>, [1]=<empty>, [2]="ABC", [3]="DEF", etc.
     */
    private String[] m_letterToDigitTable;

    public static final String EMPTY = "";

    /**
     * A null table makes init drop every letter instead of converting it.
     */
    public PhoneFormatter(String phoneNumber, String[] letterTable)
    {
        m_letterToDigitTable = letterTable;
        init(phoneNumber);
    }

    public PhoneFormatter(String phoneNumber)
    {
        m_letterToDigitTable = CONVERT_LETTERS_TO_DIGIT_TUE_1_161_INT;
        init(phoneNumber);
    }


    public boolean hasNumber()
    {
        return m_hasNumber;
    }

    public boolean isInternational()
    {
        return m_int;
    }

    public String getCountryCode()
    {
        return m_countryCode;
    }

    public String getNumber()
    {
        return m_number;
    }

    public String getExtention()
    {
        return m_ext;
    }

    public String getFormattedNumber()
    {
        return formatNum(false);
    }

    public String getDialReadyNumber()
    {
        return formatNum(true);
    }

    /**
     * Convert a phonenumber into a formatted number for display
     * @param number the raw phone number
     * @return string in standard phone number format
     */
    public static String numberForDisplay(String number)
    {
        // Uppercasing comes first because the letter tables hold only uppercase letters; number
        // must not be null.
        HULoggerFactory.getLogger(PhoneFormatter.class).d(number);
        number = number.toUpperCase();
        PhoneFormatter pn = new PhoneFormatter(number);
        return pn.getFormattedNumber();
    }

    /**
     * Convert a phonenumber into a dialable format
     * @param number the raw phone number
     * @return string in dialer format
     */
    public static String numberToDial(String number)
    {
        number = number.toUpperCase();
        PhoneFormatter pn = new PhoneFormatter(number);
        return pn.getDialReadyNumber();
    }

    /**
     * ret collects the digits of the part being read; markers decide when ret becomes the country
     * code or the number, and what is left at the end becomes the number, or the extension if the
     * number was already taken. Null or empty text leaves every field unset and hasNumber false.
     */
    private void init(String text)
    {
        if (text != null && text.length() > 0)
        {
            boolean prnFound = false;
            int posLastSpace = 0;
            StringBuffer ret = new StringBuffer();
            char[] characters = new char[text.length()];
            text.getChars(0, text.length(), characters, 0);

            for (int i = 0; i < characters.length; i++)
            {
                switch (characters[i])
                {
                    // The first parenthesis implies the NANP country code, unless one was already
                    // read after '+', and discards any digits collected before it.
                    case '(':
                    case ')':
                        prnFound = true;
                        if (!(m_countryCode != null && m_countryCode.length() != 0))
                        {
                            m_countryCode = COUNTRY_CODE_NANP;
                            ret.setLength(0);
                        }
                        break;

                    case '+':
                        m_int = true;
                        break;

                    case ' ':
                        posLastSpace = ret.length();
                        // A space after '+' with at most three digits read and no parentheses ends
                        // the country code: "+44 20 1234 5678" stores "44" and goes on collecting
                        // "2012345678".
                        if (m_int && !prnFound && (m_countryCode == null || m_countryCode.length() == 0) && ret.length() <= 3)
                        {
                            m_countryCode = ret.toString();
                            ret.setLength(0);
                            // that space ended the country code, not the number
                            posLastSpace = 0;
                            break;
                        }

                        // With parentheses, ten digits before a space complete the number, so any
                        // later digits form the extension.
                        if (prnFound && ret.length() == LENGTH_NANP)
                        {
                            m_number = ret.toString();
                            ret.setLength(0);
                        }
                        break;

                    case '*':
                    case '#':
                        // The first '*' or '#' after a space splits ret at that space when no
                        // number is set yet: "5551234567 *99" gives number "5551234567" and leaves
                        // "*99" for the extension.
                        if (posLastSpace > 0 && (m_number == null || m_number.length() == 0))
                        {
                            char[] num = new char[posLastSpace];
                            ret.getChars(0, num.length, num, 0);
                            m_number = new String(num);
                            char[] rem = new char[ret.length() - num.length];
                            ret.getChars(num.length, ret.length(), rem, 0);
                            ret.setLength(0);
                            ret.append(rem);
                        }
                        ret.append(characters[i]);
                        break;

                    // With the shown tables, characters such as '-' or '.' match no entry and
                    // vanish.
                    default:
                        if (Character.isDigit(characters[i]))
                        {
                            ret.append(characters[i]);
                        }
                        else if (m_letterToDigitTable != null)
                        {
                            for (int j = 0; j < m_letterToDigitTable.length; j++)
                            {
                                if (m_letterToDigitTable[j].indexOf(characters[i]) > -1)
                                {
                                    ret.append(Integer.toString(j));
                                }
                            }
                        }
                }
            }

            // hasNumber becomes true for any non-empty text, even when no digits were found.
            if (m_number == null || m_number.length() == 0)
            {
                m_number = ret.toString();
            }
            else
            {
                m_ext = ret.toString();
            }
            m_hasNumber = true;
        }
    }

    /**
     * Formats the number by splitting it up with "(" ")" etc
     *
     * @param dialReady whether the string will be used by the dialer as is
     * @return formatted number
     */
    private String formatNum(boolean dialReady)
    {
        // An 11-digit number starting with '1' is treated as NANP with its country digit: the '1'
        // is removed from the stored number and the international flag cleared.
        if (m_number != null && m_number.length() == 11 && m_number.startsWith("1"))
        {
            m_number = m_number.substring(1);
            m_int = false;
        }

        HULoggerFactory.getLogger(PhoneFormatter.class).d(m_number);

        if (m_number == null || m_number.length() == 0)
        {
            return EMPTY;
        }

        StringBuffer sbOut = new StringBuffer();

        char[] cha = m_number.toCharArray();
        // iRem counts the digits still to write; separators go in front of the digit when 10, 7 or
        // 4 remain.
        int iRem = cha.length;
        boolean isNANP = false;
        char ch;

        if (m_int)
        {
            sbOut.append('+');
        }

        // The country code is written unless it is NANP and the number has at most ten digits;
        // without a country code a 10-digit number is still laid out as NANP.
        if (m_countryCode != null)
        {
            isNANP = m_countryCode.equals(COUNTRY_CODE_NANP);
            if (!(isNANP) || (cha.length > LENGTH_NANP))
            {
                sbOut.append(m_countryCode);
            }
        }
        else if (iRem == LENGTH_NANP)
        {
            isNANP = true;
        }

        for (int i = 0; i < cha.length; i++)
        {
            ch = cha[i];

            // Trace "(555) 123-4567": nothing precedes the loop, so the next branch opens "(",
            // iRem 7 adds ") " and iRem 4 adds "-". For "+44 20 1234 5678" this branch adds a
            // space after "+44", giving "+44 201 234 5678".
            if (iRem == LENGTH_NANP && m_countryCode != null && m_countryCode.length() > 0 && sbOut.length() > 0)
            {
                // separator between the written country code and the area code
                if (!isNANP)
                {
                    sbOut.append(' ');
                }
                else
                {
                    sbOut.append(" (");
                }
            }
            else if (iRem == LENGTH_NANP)
            {
                // start of the area code
                if (!isNANP)
                {
                    if (sbOut.length() > 0)
                    {
                        sbOut.append(' ');
                    }
                }
                else
                {
                    sbOut.append("(");
                }
            }
            else if (iRem == 7 && cha.length >= 8 && cha.length < LENGTH_NANP)
            {
                sbOut.append(' ');
            }
            else if (iRem == 7 && cha.length >= LENGTH_NANP)
            {
                if (!isNANP)
                {
                    sbOut.append(' ');
                }
                else
                {
                    sbOut.append(") ");
                }
            }
            else if (iRem == 4)
            {
                if (!isNANP)
                {
                    sbOut.append(' ');
                }
                else
                {
                    sbOut.append("-");
                }
            }

            sbOut.append(ch);
            iRem--;
        }

        // m_ext stays null unless a number was set during the scan; it can then be empty, which
        // still adds the separator.
        if (m_ext != null)
        {
            if (dialReady)
            {
                sbOut.append(',');
            }
            else
            {
                sbOut.append(' ');
            }
            sbOut.append(m_ext);
        }

        return sbOut.toString();
    }
}
