/*
 * Checks whether a collection has an element whose toString() equals the given string, ignoring
 * case; null arguments are rejected first.
 */
package com.telmevo.yelp;

import java.util.Collection;
import java.util.Iterator;

public class CollectionUtils {

    public static boolean containsStrIgnoreCase(Collection collection, String value) {
        if (collection == null) {
            throw new IllegalArgumentException("null collection passed");
        }
        if (value == null) {
            throw new IllegalArgumentException("null string passed");
        }

        for (Iterator iter = collection.iterator(); iter.hasNext(); ) {
            // Elements are compared by their text, so Integer 5 matches "5"; a null element throws
            // NullPointerException.
            if (iter.next().toString().equalsIgnoreCase(value)) {
                return true;
            }
        }

        return false;
    }
}
