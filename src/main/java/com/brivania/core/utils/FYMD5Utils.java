/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex.
 */
package com.brivania.core.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class FYMD5Utils {

    /** md5，小写十六进制 */
    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // clearNull makes null hash the same as "".
            for (byte b : MessageDigest.getInstance("MD5").digest(FYStringUtils.clearNull(text).getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps the leading zero and treats negative bytes as unsigned, for example
                // 0x0a gives "0a" and -1 gives "ff", so the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 is a required algorithm on Java platforms, so this is hardly reached.
            throw new IllegalStateException(e);
        }
    }
}
