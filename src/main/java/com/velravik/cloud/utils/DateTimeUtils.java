/*
 * Converts between epoch milliseconds and formatted strings in a chosen time zone, labels an
 * instant as today, yesterday or a date, and turns millisecond spans into whole days or an expiry
 * state. Each two-argument overload passes the default zone's ID to its three-argument form. Every
 * call builds its own SimpleDateFormat, so no formatter is shared between calls.
 */
package com.velravik.cloud.utils;

import android.content.Context;

import com.velravik.cloud.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtils {

    public static final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
    public static final String FORMAT_DATE_INT = "yyyyMMdd";
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_TIME = "HH:mm:ss";

    /**
     * Formats in the device's default zone, which is passed on by its zone ID.
     */
    public static String getDateTime(long datetime, String format){
        return getDateTime(datetime, format, TimeZone.getDefault().getID());
    }

    /**
     * An unrecognized zone ID makes TimeZone.getTimeZone fall back to GMT, so a bad ID formats in
     * GMT instead of failing.
     */
    public static String getDateTime(long datetime, String format, String timeZone){
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
        return sdf.format(new Date(datetime));
    }

    public static long convertStringTimeToLong(String time, String format) {
        return convertStringTimeToLong(time, format, TimeZone.getDefault().getID());
    }

    public static long convertStringTimeToLong(String time, String format, String timeZone) {
        // Stays 0 when the text does not match the pattern, so a parse failure returns the same
        // value as the epoch instant.
        long convert = 0;
        try {
            SimpleDateFormat df = new SimpleDateFormat(format);
            df.setTimeZone(TimeZone.getTimeZone(timeZone));
            Date date;
            date = df.parse(time);
            convert = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convert;
    }
    
    public static String getDivideDate(Context context, long datetime){
        return getDivideDate(context, datetime, TimeZone.getDefault().getID());
	}
    
    public static String getDivideDate(Context context, long datetime, String timeZone){
    	SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_INT);
    	sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
    	// Both instants become yyyyMMdd integers in the same zone, so equal numbers mean the same
    	// calendar day there. Matching the previous calendar day gives the yesterday label; anything
    	// else gives the full date.
    	int day = Integer.parseInt(sdf.format(new Date(datetime)));
    	int today = Integer.parseInt(sdf.format(new Date(System.currentTimeMillis())));
    	Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
    	// Subtracting a day through Calendar rolls back across month and year ends: on the first
    	// of a month it yields the last day of the previous month, which subtracting 1 from the
    	// yyyyMMdd number would not.
    	cal.add(Calendar.DAY_OF_MONTH, -1);
    	int yesterday = Integer.parseInt(sdf.format(cal.getTime()));
    	
    	String dateDivide = null;
    	if(day == today){
    		dateDivide = context.getString(R.string.velravik_cloud_today);
    	}else if(day == yesterday){
    		dateDivide = context.getString(R.string.velravik_cloud_yesterday);
    	}else{
    		SimpleDateFormat sdf2 = new SimpleDateFormat(FORMAT_DATE);
    		sdf2.setTimeZone(TimeZone.getTimeZone(timeZone));
    		dateDivide = sdf2.format(new Date(datetime));
    	}
    	
    	return dateDivide;
    }

    public static long getDaysNum(long time) {
        long days = 0;
        if (time >= 0) {
            // Integer division truncates, so 90,000,000 ms gives 1 day; negative spans give 0
            // here, while getDays returns -1 for -90,000,000.
            days = time / (1000 * 60 * 60 * 24);
        }

        return days;
    }

    public static long getDays(long time) {
        return time / (1000 * 60 * 60 * 24);
    }

    public static ExpireState isExpire(long time) {
        if (time <= 0) {
            return ExpireState.EXPIRE;
        }

        // The bound is 604,800,000 ms (seven days) and still fits in an int; a span of zero or
        // less has already returned EXPIRE above.
        if (time < 1000 * 60 * 60 * 24 * 7) {
            return ExpireState.WILL_EXPIRE;
        }

        return ExpireState.NONE;
    }

    public enum ExpireState {
        WILL_EXPIRE, EXPIRE, NONE
    }
}
