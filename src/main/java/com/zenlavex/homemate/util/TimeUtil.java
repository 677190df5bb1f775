package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;

/**
 * Time texts, over DateUtil.
 */
public class TimeUtil {

    /**
     * Parses date with format; 0 when it does not parse.
     */
    public static long date2TimeStamp(String date, String format) {
        try {
            return new SimpleDateFormat(format).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * "HH:mm" on a 24-hour phone, else "hh:mm AM/PM".
     */
    public static String getTime(Context context, int hour, int minute) {
        if (DateFormat.is24HourFormat(context)) {
            return String.format("%02d:%02d", hour, minute);
        }
        return DateUtil.getTime(hour, minute);
    }

    /**
     * The time of day, "HH:mm".
     */
    public static String millisecondToForMatTime(long millisecond) {
        return DateUtil.millisecondToDateString(millisecond, "HH:mm");
    }
}
