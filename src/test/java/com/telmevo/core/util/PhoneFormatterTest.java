package com.telmevo.core.util;

import junit.framework.TestCase;

/**
 * The details screen shows a business's phone through {@link PhoneFormatter#numberForDisplay}.
 */
public class PhoneFormatterTest extends TestCase {

    public void testNanpNumberWithLeadingOneIsShownAsAreaCodeAndNumber() {
        assertEquals("(415) 555-0123", PhoneFormatter.numberForDisplay("+14155550123"));
    }

    public void testCountryCodeBeforeSpaceIsKeptForOtherCountries() {
        assertEquals("+44 207 123 4567", PhoneFormatter.numberForDisplay("+44 2071234567"));
    }

    public void testExtensionIsJoinedWithCommaWhenDialReady() {
        assertEquals("(555) 123-4567,89", new PhoneFormatter("(555) 1234567 89").getDialReadyNumber());
        // a star or hash after a space: the digits before the space are the number
        assertEquals("(555) 123-4567,12#", new PhoneFormatter("5551234567 12#").getDialReadyNumber());
        // but the space that ended a country code does not split the number
        assertEquals("+442071234567#", new PhoneFormatter("+44 2071234567#").getDialReadyNumber().replace(" ", ""));
    }
}
