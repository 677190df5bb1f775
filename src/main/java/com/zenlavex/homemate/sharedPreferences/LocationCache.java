/*
 * Tracks, per user id, an upload flag and the time that flag was last written, in the shared
 * "ViHome_SPF" file. saveUploadFlag always writes both values together and stamps the current
 * time. Both getters call it to seed a missing entry with false. getTimeLag reports whether at
 * least one day has passed since that stamp.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.LogUtil;

/**
 * 地理位置
 */
public class LocationCache {

    private static final String UPLOAD = "upload";
    private static final String CURRENTTIME = "currenttime";
    /**
     * One day in milliseconds: 24*60*60*1000 = 86,400,000.
     */
    private static long ONEDAYTIME = 24 * 60 * 60 * 1000;

    public static void saveUploadFlag(Context context, boolean isUploaded, String userId) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(userId + UPLOAD, isUploaded);
            editor.putLong(userId + CURRENTTIME, System.currentTimeMillis());
            editor.commit();
        }
    }

    public static boolean getUploadFlag(Context context, String userId) {
        boolean flag = false;
        LogUtil.d("getUploadFlag", "context = " + context + " userId = " + userId);
        if (context != null) {
            // A missing flag is first stored as false, which also stamps the current time. A first
            // call therefore returns false and starts the one-day clock.
            boolean isFlag = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).contains(userId + UPLOAD);
            if (!isFlag) {
                saveUploadFlag(context, false, userId);
            }
            flag = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getBoolean(userId + UPLOAD, false);
            LogUtil.d("getUploadFlag", "flag = " + flag);
        }
        return flag;
    }


    public static boolean getTimeLag(Context context, String userId) {
        boolean isLag = false;
        if (context != null) {
            long lastTime = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).getLong(userId + CURRENTTIME, 0);
            // Seeding does not change the local lastTime, which stays 0, so the lag equals the
            // whole current epoch time and the first call returns true.
            if (lastTime == 0) {
                saveUploadFlag(context, false, userId);
            }
            long currentTime = System.currentTimeMillis();
            long timeLag = currentTime - lastTime;
            LogUtil.d("smagret", "getUploadFlag - lastTime = " + lastTime + " currentTime = " + currentTime + " timeLag = " + timeLag + " ONEDAYTIME = " + ONEDAYTIME);
            // Example: a stamp written 90,000,000 ms ago is not below 86,400,000, so isLag becomes
            // true. A stamp from 3,600,000 ms ago leaves it false.
            if (timeLag < ONEDAYTIME) {
                LogUtil.d("smagret", "timelag < ONEDAYTIME");
            } else {
                LogUtil.d("smagret", "timelag >= ONEDAYTIME");
                isLag = true;
            }
        }
        return isLag;
    }

}
