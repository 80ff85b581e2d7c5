/*
 * Builds a request signature: an MD5 over the sorted, non-empty parameters followed by the app
 * key.
 */
package com.brivania.core.utils;

import java.util.Map;
import java.util.TreeMap;

public class FYSignUtils {

    /**
     * 签名：参数按 key 升序，跳过 sign 与空值，"k=v" 以 & 连接，再拼接 "&key=" + appKey，取 md5 小写。
     */
    public static String sign(Map params, String appKey) {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts by the keys' natural order, so keys must be mutually comparable and
        // non-null. For {b=2, a=1, sign=x, c=""} and key K, the hashed text is "a=1&b=2&key=K".
        for (Object o : new TreeMap<Object, Object>(params).entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            Object value = entry.getValue();
            if ("sign".equals(entry.getKey()) || value == null || String.valueOf(value).isEmpty()) {
                continue;
            }
            text.append(entry.getKey()).append('=').append(value).append('&');
        }
        // The trailing & from the last pair joins on to the key part; with no usable params the
        // text is just "key=" + appKey.
        text.append("key=").append(appKey);
        return FYMD5Utils.md5(text.toString());
    }
}
