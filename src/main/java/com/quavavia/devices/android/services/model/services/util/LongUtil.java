package com.quavavia.devices.android.services.model.services.util;

/**
 * Class for long utility functionality
 */
public class LongUtil {

    /**
     * Method which converts a string into a long value. If the string is null or if there is a parsing error, the default value is the return value
     *
     * @param value        A string representing the long value
     * @param defaultValue The value returned when the string can't be parsed
     * @return A long representation
     */
    public static long getLongValue(String value, long defaultValue) {
        try {
            // Long.parseLong also throws NumberFormatException for null, so null, blank,
            // whitespace-padded or out-of-range text all return defaultValue.
            return Long.parseLong(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }
}
