/*
 * Debounces clicks with one static timestamp that both checks share. A call within the interval of
 * the last accepted click returns true and leaves the timestamp alone, so a burst is measured from
 * its first click.
 */
package com.zenlavex.homemate.util;

/**
 * 点击每次间隔500ms
 */
public class ClickUtil {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A timeD of 0 or less, as after clearTime, counts as a new click.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public static boolean isFastDoubleClick(int spaceTime) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < spaceTime) {
            return true;
        }
        lastClickTime = time;
        return false;

    }

    public synchronized static void clearTime(){
        lastClickTime = 0;

    }
}
