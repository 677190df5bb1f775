package com.zenlavex.homemate.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The week of a timer or record plan: bit0 to bit6 are Monday to Sunday.
 */
public class WeekUtil {

    /**
     * Key 0 holds the number of days set; keys 1 (Monday) to 7 (Sunday) are present for the days
     * set, each mapped to itself.
     */
    public static Map<Integer, Integer> weekIntToMap(int week) {
        Map<Integer, Integer> map = new HashMap<>();
        int count = 0;
        for (int day = 1; day <= 7; day++) {
            if ((week & (1 << (day - 1))) != 0) {
                map.put(day, day);
                count++;
            }
        }
        map.put(0, count);
        return map;
    }

    /**
     * The camera's week, Sunday (bit6) then Monday to Saturday (bit0 to bit5), true for the days
     * set: the inverse of VelravikVideoRecordPlanFragment.velravikWeekToInt.
     */
    public static boolean[] weekIntoBoolean(int week) {
        boolean[] days = new boolean[7];
        for (int i = 0; i < 7; i++) {
            days[i] = (week & (1 << (i + 6) % 7)) != 0;
        }
        return days;
    }

    public static boolean isOnlyOneDayInWeek(int week) {
        return Integer.bitCount(week & 0x7F) == 1;
    }
}
