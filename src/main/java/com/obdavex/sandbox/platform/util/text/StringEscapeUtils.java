package com.obdavex.sandbox.platform.util.text;

/**
 * 还原 Java 转义字符：\n \t \b \r \f \' \" \\、八进制与 \\uXXXX
 */
public class StringEscapeUtils {

    public static String unescapeJava(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i++);
            if (c != '\\' || i == str.length()) {
                out.append(c);
                continue;
            }
            char e = str.charAt(i++);
            int at = "btnfr\"'\\".indexOf(e);
            if (at >= 0) {
                out.append("\b\t\n\f\r\"'\\".charAt(at));
            } else if (e == 'u' && i + 4 <= str.length()) {
                while (str.charAt(i) == 'u' && i + 5 <= str.length()) {
                    i++;
                }
                out.append((char) Integer.parseInt(str.substring(i, i + 4), 16));
                i += 4;
            } else if (e >= '0' && e <= '7') {
                // up to three octal digits, at most \377
                int end = i;
                int max = e <= '3' ? 2 : 1;
                while (end < str.length() && end - i < max && str.charAt(end) >= '0' && str.charAt(end) <= '7') {
                    end++;
                }
                out.append((char) Integer.parseInt(str.substring(i - 1, end), 8));
                i = end;
            } else {
                out.append('\\').append(e);
            }
        }
        return out.toString();
    }
}
