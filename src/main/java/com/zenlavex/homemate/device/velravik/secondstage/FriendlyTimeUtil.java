/*
 * Static helpers that compare formatted date strings against the current time in the default time
 * zone.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 告警消息日期的友好显示
 */
public class FriendlyTimeUtil {
    private static final long DAY = 24 * 3600 * 1000L;

    /**
     * 距离某个时间（"yyyy-MM-dd HH:mm:ss"）还剩的天数，不足一天算一天；已过或格式不对为0
     */
    public static int dayLeft(String endTime) {
        try {
            long left = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(endTime).getTime() - System.currentTimeMillis();
            // Rounds up: 1 ms left gives 1, exactly one day gives 1, and 1.5 days gives 2.
            return left > 0 ? (int) ((left + DAY - 1) / DAY) : 0;
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * @param date "yyyy-MM-dd"开头的日期
     */
    public static boolean isVelravikToday(String date) {
        return isDaysAgo(date, 0);
    }

    public static boolean isVelravikYesterday(String date) {
        return isDaysAgo(date, 1);
    }

    private static boolean isDaysAgo(String date, int days) {
        // Moves today back by the given number of calendar days, then compares only the
        // "yyyy-MM-dd" prefix, so any time part in date is ignored; a null date gives false.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(calendar.getTimeInMillis()));
        return date != null && date.startsWith(day);
    }
}
