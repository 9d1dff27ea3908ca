/*
 * Null-safe string checks; only length counts, so "  " is non-empty.
 */
package com.fenvitix.foundation;

public class EmptyUtils {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isNonEmpty(String value) {
        return !isEmpty(value);
    }
}
