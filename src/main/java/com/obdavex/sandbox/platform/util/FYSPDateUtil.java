/*
 * Formats a server time in seconds with the given pattern, using the Chinese locale and the
 * device's default time zone.
 */
package com.obdavex.sandbox.platform.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，time 为服务器时间（秒）
 */
public class FYSPDateUtil {

    public static String getDate2String(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time * 1000L));
    }
}
