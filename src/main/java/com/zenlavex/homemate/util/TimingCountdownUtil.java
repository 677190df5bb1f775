/*
 * Computes the next firing time of a timing, in epoch milliseconds, and the end time of a
 * countdown. getLatestTimeInMills starts from the next daily occurrence given by getTimeInMillis.
 * When the timing has weekdays set, it replaces that value with the nearest matching weekday at
 * the same hour and minute.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Timing;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 定时和倒计时工具类。
 */
public class TimingCountdownUtil {

    private static final String TAG = TimingCountdownUtil.class.getSimpleName();

    /**
     * 获取离当前最近的定时时间
     *
     * @param timing
     * @return
     */
    public static long getLatestTimeInMills(Timing timing) {
        long result = getTimeInMillis(timing);
        int week = timing.getWeek();
        Map<Integer, Integer> weekMap = WeekUtil.weekIntToMap(week);
        // When entry 0 of the week map is not positive, the timing is treated as having no weekday
        // repeat, and the next daily occurrence is returned.
        if (weekMap.get(0) <= 0) {
            return result;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timing.getHour());
        calendar.set(Calendar.MINUTE, timing.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        // 周日记为7, 其余为1(周一)到6
        if (Calendar.SUNDAY == weekday) {
            weekday = 7;
        } else {
            weekday--;
        }
        long currentTimeMills = System.currentTimeMillis();
        long todayTimeMills = calendar.getTimeInMillis();
        List<Long> weekTimeMillsList = new ArrayList<>();
        for (int weekNum = 1; weekNum < 8; weekNum++) {
            Integer day = weekMap.get(weekNum);
            if (day != null) {
                long timingTimeMills;
                int days;
                // Counts the days ahead from today. With today Wednesday (3), a Friday (5) entry
                // is 2 days out and a Monday (1) entry is 1+7-3=5 days out. A Wednesday entry is 0
                // days out if today's time is still ahead, otherwise 7.
                if (day > weekday) {
                    days = day - weekday;
                } else if (day == weekday) {
                    if (currentTimeMills > todayTimeMills) {
                        days = day + 7 - weekday;
                    } else {
                        days = 0;
                    }
                } else {
                    days = day + 7 - weekday;
                }
                timingTimeMills = todayTimeMills + days * 24 * 60 * 60 * 1000L;
                weekTimeMillsList.add(timingTimeMills);
            }
        }
        // If no weekday produced a time, the loop below never runs and result keeps the daily
        // value.
        long minTime = Long.MAX_VALUE;
        for (long time : weekTimeMillsList) {
            if (time < minTime) {
                minTime = time;
                result = time;
            }
        }
        return result;
    }

    /**
     * 获取离当前最近的倒计时结束时间
     *
     * @param countdown
     * @return
     */
    public static long getLatestCountdownInMills(Countdown countdown) {
        long startTime = countdown.getStartTime();
        int time = countdown.getTime();
        // startTime is in seconds and time in minutes, so a start of 1000 with 5 minutes gives
        // (1000+300)*1000 = 1,300,000 ms.
        long latestTimeInMills = (startTime + time * 60) * 1000L;
        return latestTimeInMills;
    }

    /**
     * 获取定时中当天的时间戳, 如果当天时间已经过去，则取第二天的时间戳。
     *
     * @param timing
     * @return
     */
    public static long getTimeInMillis(Timing timing) {
        long currentTimeMills = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, timing.getHour());
        calendar.set(Calendar.MINUTE, timing.getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long result = calendar.getTimeInMillis();
        // A time that has already passed today moves one day on: at 20:00, a 08:30 timing yields
        // tomorrow at 08:30.
        if (result < currentTimeMills) {
            result += 24 * 60 * 60 * 1000L;
        }
        return result;
    }
}
