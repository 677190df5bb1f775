/*
 * Static helpers that convert between date strings, epoch milliseconds and seconds, and formatted
 * clock or countdown text, using the device's default time zone and locale unless a zone ID is
 * passed in. Time-zone helpers turn offsets into whole hours, "GMT±hh:mm" strings, or a map of
 * hour, half-hour flag and daylight flag. Countdown helpers take a start time in epoch seconds and
 * a duration in minutes, get the remaining seconds from getCountdownInt, then split them into
 * hours, minutes or padded "hh:mm:ss" text. No state is shared between calls; every formatter is
 * created inside the method that uses it.
 */
package com.zenlavex.homemate.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 *     日期和时间处理
 */
public class DateUtil {
    /**
     * Log tag passed to LogUtil by getDstOffset.
     */
    private static final String TAG = "DateUtil";

    /**
     *     判断日期是否满足格式yyyyMMdd,yyyy-MM-dd,yyyy/MM/dd等。
     */
    public static boolean isValidDate(String date) {
        boolean isAdequate = false;
        // The length check guarantees charAt(4) below exists; null or anything shorter than
        // "20140507" is rejected at once.
        if (date == null || date.length() < 8) {  //最少是8个字符
            return false;
        }
        try {
            String[] format;
            // The fifth character picks the pattern family: '-' or '/' yields four patterns with
            // that separator, anything else only compact yyyyMMdd.
            char separatedSymbol = date.charAt(4);  //分隔符
            //格式中存在-，/,例如 (例如2014-5-7,2014/5/4)
            if (separatedSymbol == '-' || separatedSymbol == '/') {
                String separatedSymbolStr = Character.toString(separatedSymbol);
                format = new String[]{"yyyy" + separatedSymbolStr + "MM" + separatedSymbolStr + "dd",
                        "yyyy" + separatedSymbolStr + "MM" + separatedSymbolStr + "d",    //2014-02-1,2014/02/1
                        "yyyy" + separatedSymbolStr + "M" + separatedSymbolStr + "dd",      //2014-2-01,2014/2/01
                        "yyyy" + separatedSymbolStr + "M" + separatedSymbolStr + "d"     //2014-2-1,2014/2/1
                };
            } else { //格式中不存在-，/
                format = new String[]{"yyyyMMdd"}; //只有这一种情况，所以只加载这一个格式
            }

            // Each pattern is parsed strictly and the result formatted back; only an exact round
            // trip counts. For "2014-2-1", yyyy-MM-dd parses but formats as "2014-02-01", so the
            // loop moves on until yyyy-M-d reproduces the input. A ParseException from any pattern
            // leaves the loop and returns false.
            for (int i = 0; i < format.length; i++) {
                String aFormat = format[i];
                SimpleDateFormat formatter = new SimpleDateFormat(aFormat);
                formatter.setLenient(false);
                String tmp = formatter.format(formatter.parse(date));
                if (date.equals(tmp)) { //格式化后与原字符串一致才算匹配，例如2014/3/05会被转换成2014/3/5
                    isAdequate = true;
                    break;
                }
            }
        } catch (ParseException e) {
        }
        return isAdequate;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default zone into epoch milliseconds; any exception,
     * including a null argument, returns 0.
     */
    public static long dateStrToMillisecond(String date) {
        long time = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date1;
            date1 = sdf.parse(date);
            time = date1.getTime();
        } catch (Exception e) {

        }
        return time;
    }

    /**
     * @param date
     * @return int[]  monthDate[0]:month  monthDate[1]:day
     */
    public static int[] dateStrToMonthDay(String date) {
        int[] monthDate = new int[2];
        if (!StringUtil.isEmpty(date)) {
            // Expects "MM-dd" text: "03-15" splits into {3, 15}. A part that is not a number
            // throws NumberFormatException out of this method, and input without '-' fails when
            // m[1] is read.
            String[] m = date.split("-");
            int month = Integer.parseInt(m[0]);
            int day = Integer.parseInt(m[1]);
            monthDate[0] = month;
            monthDate[1] = day;
        } else {
            try {

                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");

                monthDate[0] = sdf.parse(date).getMonth();
                monthDate[1] = sdf.parse(date).getDay();

            } catch (Exception e) {
            }
        }


        return monthDate;
    }

    /**
     * Inverse of the string overload: {3, 5} becomes "03-05". Values of 10 or more are written
     * unpadded, and the array must hold at least two elements.
     */
    public static String dateStrToMonthDay(int[] monthday) {
        String date = null;
        String month = null;
        String day = null;
        if (monthday[0] < 10)
            month = "0" + String.valueOf(monthday[0]);
        else
            month = String.valueOf(monthday[0]);
        if (monthday[1] < 10)
            day = "0" + String.valueOf(monthday[1]);
        else
            day = String.valueOf(monthday[1]);
        date = month + "-" + day;

        return date;
    }

    /**
     * @param time
     * @return 转换成yyyy-MM-dd HH:mm:ss格式
     */
    public static String millisecondToDateString(long time) {
        // The long is boxed and formatted as a Number, i.e. as epoch milliseconds in the default
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ctime = formatter.format(time);

        return ctime;
    }

    /**
     * The caller supplies any SimpleDateFormat pattern; an invalid pattern throws
     * IllegalArgumentException from the constructor.
     */
    public static String millisecondToDateString(long time, String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String ctime = formatter.format(time);

        return ctime;
    }

    /**
     * 获取现在时间
     * @return 返回时间类型 yyyy_MM_dd_HH_mm_ss
     */
    public static String getNowStr2() {
        // Underscores instead of separators give a string with no spaces, slashes or colons.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
        Date Now = new Date();
        return formatter.format(Now);
    }

    /**
     * 获取现在时间
     * @return 返回时间类型 yyyy/MM/dd HH:mm:ss
     */
    public static String getNowStr1() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date Now = new Date();
        return formatter.format(Now);
    }

    /**
     * Returns whole hours east of UTC; minutes in the offset are dropped because only the two
     * digits after the sign are read.
     */
    public static int getTimeZone() {
        // Read from the short display name when it contains '+' or '-', else from the raw offset.
        int tzInt = 8;
        Calendar cal = Calendar.getInstance(); //获得当前时间的实例
        TimeZone timezone = cal.getTimeZone();
        String tz = timezone.getDisplayName(false, TimeZone.SHORT);
        int flag = 1;
        //存在+时区
        int index = tz.indexOf("+");
        if (index == -1) {
            //存在-时区
            index = tz.indexOf("-");
            flag = -1;
        }
        if (index != -1) {
            // For a display name like "GMT+08:00" the '+' is at index 3, so substring(4, 6) is
            // "08", giving 8.
            String str = tz.substring(index + 1, index + 3);
            tzInt = Integer.valueOf(str) * flag;
        } else {
            tzInt = timezone.getRawOffset() / 3600000;
        }
        // Masking keeps the low byte, so positive hours pass unchanged while negative ones wrap:
        // -5 becomes 251.
        tzInt = 0xff & tzInt;
        return tzInt;
    }

    public static String getTimeZoneById(String zoneId) {
        TimeZone tz = TimeZone.getTimeZone(zoneId);
        Calendar cal = GregorianCalendar.getInstance(tz);
        // Offset at the current instant, so it includes daylight saving when in effect.
        int offset = tz.getOffset(cal.getTimeInMillis());
        // Hours and minutes come from truncating division, taken as absolute values. For -12600000
        // ms, offset/3600000 is -3 and (offset/60000)%60 is -30, giving "03:30", then "GMT-03:30"
        // once the sign is added.
        String gmt = String.format("%02d:%02d", Math.abs(offset / 3600000), Math.abs((offset / 60000) % 60));
        gmt = "GMT" + (offset >= 0 ? "+" : "-") + gmt;
        return gmt;
    }

    public static Map<String, Integer> getTimeZoneMapById(String tzId) {
        Map<String, Integer> timeZoneMap = new HashMap<String, Integer>();
        Integer tzInteger = 8, tzdecimal = 0;
        Integer daylight = 0;
        // getTimeZoneById always writes '+' or '-', so one of the indexOf searches below finds the
        // sign.
        String tz = getTimeZoneById(tzId).trim();
        int flag = 1;
        TimeZone timeZone = TimeZone.getTimeZone(tzId);
        // The daylight flag reflects whether the zone observes daylight saving right now, not
        // whether it ever does.
        if (timeZone.inDaylightTime(new Date())) {
            daylight = 1;
        } else {
            daylight = 0;
        }
        //存在+时区
        int index = tz.indexOf("+");
        if (index == -1) {
            //存在-时区
            index = tz.indexOf("-");
            flag = -1;
        }
        if (index != -1) {
            tzInteger = Integer.parseInt(tz.substring(index + 1, index + 3).trim()) * flag;
        }
        // Reads the separator and first minute digit: for "GMT+05:30" substring(6, 8) is ":3",
        // non-digits are stripped leaving 3. Any nonzero tens-of-minutes digit, as in +05:30 or
        // +05:45, sets tzdecimal to 5; whole-hour zones give 0.
        int t = Integer.valueOf(tz.substring(index + 3, index + 5).replaceAll("\\D+", "").replaceAll("\r", "").replaceAll("\n", "").trim());
        if (t != 0) {
            tzdecimal = 5;
        } else {
            tzdecimal = 0;
        }
        // Keys are fixed strings that callers read back by name: "tzInteger", "tzdecimal" and
        // "daylight".
        timeZoneMap.put("tzInteger", tzInteger);
        timeZoneMap.put("tzdecimal", tzdecimal);
        timeZoneMap.put("daylight", daylight);
        return timeZoneMap;
    }

    /**
     * 获取默认tzid。
     * @return
     */
    public static String getTimeZoneIdDefault() {
        //获得当前时间的实例
        Calendar cal = Calendar.getInstance();
        TimeZone timezone = cal.getTimeZone();
        return timezone.getID();
    }

    /**
     * 获取现在时间
     * @return 返回短时间字符串格式 HH:mm:ss
     */
    public static String getTime() {
        // Current time in 24-hour form, default zone.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date Now = new Date();
        return formatter.format(Now);
    }

    /**
     * 获取现在时间
     * @return 返回时间 hh:mm am/pm
     */
    public static String getTime(int h, int m) {
        // Today's date with the given hour and minute, shown on a 12-hour clock with the locale's
        // am/pm marker; 13 and 5 give "01:05 PM" in an English locale. Seconds are not cleared but
        // are not printed.
        SimpleDateFormat formatter = new SimpleDateFormat("hh:mm a");
        Date Now = new Date();
        Now.setHours(h);
        Now.setMinutes(m);
        return formatter.format(Now);
    }

    public static String YYYY_MM_DD(java.util.Date date) {
        SimpleDateFormat formate = new SimpleDateFormat();
        formate.applyPattern("yyyy-MM-dd");
        return formate.format(date);
    }

    /**
     * Returns the signed number of calendar days from today to alarmTime: 0 for today, 1 for
     * tomorrow, -1 for yesterday. The passed Calendar is changed in place to its own midnight.
     */
    public static int getTimingDateFormat(Calendar alarmTime) {
        Calendar currentTime = Calendar.getInstance();
        currentTime.set(Calendar.HOUR_OF_DAY, 0);
        currentTime.set(Calendar.HOUR, 0);
        currentTime.set(Calendar.MINUTE, 0);
        currentTime.set(Calendar.SECOND, 0);
        currentTime.set(Calendar.MILLISECOND, 0);
        // HOUR and AM_PM are set last so that field resolution uses them, and zero for both still
        // means midnight.
        currentTime.set(Calendar.AM_PM, 0);

        alarmTime.set(Calendar.HOUR_OF_DAY, 0);
        alarmTime.set(Calendar.HOUR, 0);
        alarmTime.set(Calendar.MINUTE, 0);
        alarmTime.set(Calendar.SECOND, 0);
        alarmTime.set(Calendar.MILLISECOND, 0);
        alarmTime.set(Calendar.AM_PM, 0);

        // Rounded to the nearest day, so 23- or 25-hour days across a DST change still count as one.
        long date2 = alarmTime.getTimeInMillis() - currentTime.getTimeInMillis();
        long date3 = 24 * 60 * 60 * 1000;
        int dateMode = (int) Math.round((double) date2 / date3);
        return dateMode;
    }

    public static int getUTCTime() {
        // Epoch seconds narrowed to int, the unit startTime uses in the countdown helpers.
        return (int)(System.currentTimeMillis() / 1000);
    }

    /**
     * 得到时间偏移量
     * @return 时间偏移量秒数
     */
    public static int getTimeOffset() {
        // ZONE_OFFSET and DST_OFFSET are in milliseconds; their sum divided by 1000 gives seconds
        // east of UTC, e.g. 28800 for UTC+8 without daylight saving.
        Calendar cal = Calendar.getInstance();
        int timeOffset = cal.get(Calendar.ZONE_OFFSET);
        int timeOffset_DST = cal.get(Calendar.DST_OFFSET);
        LogUtil.d("xiaowei", "getTimeOffset() - timeOffset = " + timeOffset + timeOffset_DST);
        timeOffset += timeOffset_DST;
        return timeOffset / 1000;
    }

    public static int getDstOffset() {
        Calendar cal = Calendar.getInstance();
        // Zero when daylight saving is not in effect now.
        int timeOffset_DST = cal.get(Calendar.DST_OFFSET);
        LogUtil.d(TAG, "getDstOffset() - dstOffset:" + timeOffset_DST);
        return timeOffset_DST / 1000;
    }

    public static int getZoneOffset() {
        Calendar cal = Calendar.getInstance();
        // Standard offset only, without daylight saving.
        int timeOffset = cal.get(Calendar.ZONE_OFFSET);
        LogUtil.d("xiaowei", "getTimeOffset() - zoneOffset = " + timeOffset);
        return timeOffset / 1000;
    }

    /**
     * The end time is startTime plus minTime minutes, in epoch seconds. With start 1000, minTime 2
     * and now 1100, the end is 1120 and 20 is returned; at or past the end the result stays 0.
     */
    public static int getCountdownInt(int startTime, int minTime) {
        int result = 0;
        int currentTime = getUTCTime();
        if (currentTime < startTime + minTime * 60) {
            result = startTime + minTime * 60 - currentTime;
        }
        return result;
    }

    /**
     * Whole hours in a span of seconds: 3725 gives 1.
     */
    private static int getHour(int time) {
        int hours = time / 3600;
        int minutes = (time - hours * 60 * 60) / 60;
        int seconds = time - hours * 60 * 60 - minutes * 60;

        if (seconds >= 60) {
            int m = seconds % 60;
            minutes += m / 60;
        }

        if (minutes >= 60) {
            int h = minutes % 60;
            hours += h / 60;
        }

        return hours;
    }

    /**
     * Minutes left after whole hours: 3725 gives (3725 - 3600) / 60 = 2.
     */
    public static int getMinute(int time) {
        int hours = time / 3600;
        int minutes = (time - hours * 60 * 60) / 60;
        int seconds = time - hours * 60 * 60 - minutes * 60;

        if (seconds >= 60) {
            int m = seconds % 60;
            minutes += m / 60;
        }

        if (minutes >= 60) {
            int h = minutes % 60;
            minutes = h;
            hours += h / 60;
        }

        return minutes;
    }

    /**
     * Splits seconds into padded "hh:mm:ss": 3725 gives "01:02:05". Hours of 100 or more are
     * printed with all their digits.
     */
    private static String calculatTime(int time) {
        int hours = time / 3600;
        int minutes = (time - hours * 60 * 60) / 60;
        int seconds = time - hours * 60 * 60 - minutes * 60;

        if (seconds >= 60) {
            int m = seconds % 60;
            seconds = m;
            minutes += m / 60;
        }

        if (minutes >= 60) {
            int h = minutes % 60;
            minutes = h;
            hours += h / 60;
        }

        String sh = "";
        String sm = "";
        String ss = "";
        if (hours < 10) {
            sh = "0" + String.valueOf(hours);
        } else {
            sh = String.valueOf(hours);
        }
        if (minutes < 10) {
            sm = "0" + String.valueOf(minutes);
        } else {
            sm = String.valueOf(minutes);
        }
        if (seconds < 10) {
            ss = "0" + String.valueOf(seconds);
        } else {
            ss = String.valueOf(seconds);
        }
        return sh + ":" + sm + ":" + ss;
    }

    //小时为0时不显示小时部分，格式为 mm:ss 或 hh:mm:ss
    private static String calculatTimeWithoutZero(int time) {
        int hours = time / 3600;
        int minutes = (time - hours * 60 * 60) / 60;
        int seconds = time - hours * 60 * 60 - minutes * 60;

        if (seconds >= 60) {
            int m = seconds % 60;
            seconds = m;
            minutes += m / 60;
        }

        if (minutes >= 60) {
            int h = minutes % 60;
            minutes = h;
            hours += h / 60;
        }

        String sh = "";
        String sm = "";
        String ss = "";

        if (hours > 0) {    //小时不为0才显示
            if (hours < 10) {
                sh = "0" + String.valueOf(hours) + ":";
            } else {
                sh = String.valueOf(hours) + ":";
            }
        }
        if (minutes < 10) {
            sm = "0" + String.valueOf(minutes) + ":";
        } else {
            sm = String.valueOf(minutes) + ":";
        }
        if (seconds < 10) {
            ss = "0" + String.valueOf(seconds);
        } else {
            ss = String.valueOf(seconds);
        }
        return sh + sm + ss;
    }

    /**
     * 获取剩余倒计时时间
     * @param startTime
     * @param minTime
     * @return 时:分:秒
     */
    public static String getRemainCountdownString(int startTime, int minTime) {
        // Remaining time of a running countdown as "hh:mm:ss", "00:00:00" once finished.
        int time = getCountdownInt(startTime, minTime);
        return calculatTime(time);
    }

    /**
     * @param minTime
     * @return 时:分:秒
     */
    public static String getCountdownString(int minTime) {
        // Full duration given in minutes: 90 gives "01:30:00".
        return calculatTime(minTime * 60);
    }

    public static String getCountdownStringBySecTime(int secTime) {
        return calculatTime(secTime);
    }
    public static String getCountdownStringWithoutZeroBySecTime(int secTime) {
            return calculatTimeWithoutZero(secTime);
    }

    /**
     * @param startTime
     * @param minTime
     * @return 单位：小时
     */
    public static int getRemainCountdownHour(int startTime, int minTime) {
        // Hour and minute parts of the remaining seconds, split the same way as calculatTime.
        int time = getCountdownInt(startTime, minTime);
        return getHour(time);
    }

    public static int getRemainCountdownMinute(int startTime, int minTime) {
        int time = getCountdownInt(startTime, minTime);
        return getMinute(time);
    }

    /**
     * @param minTime
     * @return    单位：小时
     */
    public static int getCountdownHour(int minTime) {
        // Duration in minutes converted to seconds first, so 90 gives 1 hour here and 30 minutes
        // from getCountdownMinute.
        return getHour(minTime * 60);
    }

    public static int getCountdownMinute(int minTime) {
        return getMinute(minTime * 60);
    }

    public static boolean isEnergyRemindTime() {
        Calendar now = Calendar.getInstance();
        int hours = now.get(Calendar.HOUR_OF_DAY);
        int mins = now.get(Calendar.MINUTE);
        // Minutes since local midnight; the window 540 to 960 includes 16:00 exactly but not
        // 16:01.
        int time = hours * 60 + mins;
        if (time >= 9 * 60 && time <= 16 * 60) {
            return true;
        }
        return false;
    }

    /**
     * 返回已有星期转为新产品的类型：MON = 1;  TUE = 2;  WED = 3;  THU = 4;  FRI = 5;  SAT = 6;  SUN = 7; 。
     *
     * @param date
     * @return
     */
    public static int getWeekOfDate(Date date) {
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so subtracting one indexes this table:
        // Sunday maps to 7, Monday to 1. A null date uses the current day.
        int[] weekOfDays = {7, 1, 2, 3, 4, 5, 6};
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        int w = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekOfDays[w];
    }
    /**
     *@return 四位的int类型的值，前两位表示时，后两位表示分
     */
    public static int getStartTimeAndEndTime() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String[] time = sdf.format(date).split(":");
        int hour = Integer.valueOf(time[0]);
        int min = Integer.valueOf(time[1]);
        // Packs the current hour and minute as hour * 100 + minute: 14:07 gives 1407, and 00:05
        // gives 5.
        int timeInt = hour * 100 + min;
        return timeInt;
    }


}
