/*
 * Calendar helpers in the device's default time zone. getEndTime sets today's date to
 * hour:00:00.000 and returns epoch seconds, so 22 gives tonight at 22:00. isToday compares the
 * year and day of year of two millisecond times, not how far apart they are.
 */
package com.brivania.antiaddiction.util;

import java.util.Calendar;

/**
 * 防沉迷时间工具
 */
public class FYDateUtil {

    /**
     * 今天hour点整的时间戳 秒
     */
    public static long getEndTime(int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 两个时间(毫秒)是否在同一天
     */
    public static boolean isToday(long time, long now) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(now);
        return day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }
}
