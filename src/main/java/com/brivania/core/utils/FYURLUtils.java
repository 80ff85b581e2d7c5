/*
 * Joins a map's entries into key=value pairs separated by '&', in the map's iteration order and
 * without URL-encoding; a null map gives an empty string.
 */
package com.brivania.core.utils;

import java.util.Map;

public class FYURLUtils {

    /** k=v&k2=v2 */
    public static String mapToURLParam(Map map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Object o : map.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }
}
