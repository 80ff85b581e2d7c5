/*
 * Validates color strings.
 */
package com.brivania.core.utils;

public class FYRegexUtils {

    /** #RRGGBB 或 #AARRGGBB */
    public static boolean isColor(String str) {
        // "#1D67FA" and "#801D67FA" pass; "#FFF" and null do not.
        return str != null && str.matches("^#([0-9a-fA-F]{6}|[0-9a-fA-F]{8})$");
    }
}
