/*
 * Small string helpers for null handling, emptiness, the "1" switch value and random UUIDs.
 */
package com.brivania.core.utils;

import java.util.UUID;

public class FYStringUtils {

    /** null 转为空串，其余原样返回 */
    public static String clearNull(String str) {
        // Lets callers pass possibly-null strings to code that needs a non-null value.
        return str == null ? "" : str;
    }

    public static boolean isEmpty(String str) {
        // Only null or zero length count as empty; " " does not.
        return str == null || str.length() == 0;
    }

    /** "1" 表示开启 */
    public static boolean isEnable(String str) {
        // Only exactly "1" is true; null, "0" and "true" are false.
        return "1".equals(str);
    }

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }
}
