/*
 * Keeps timestamps for device status reports in its own preferences file,
 * HOMEMATE_DEVICE_SPF_NAME, separate from ViHome_SPF. It holds three families of long values: a
 * report time per uid and device, a report time from the phone per uid and device, and a gateway
 * time per uid that is taken from the clock here. Each family has a private key builder that puts
 * a constant before the raw ids. All methods fetch the application context themselves and skip
 * work when it is null or a required id is empty, and clear wipes every entry.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

public class DeviceCache {
    private static final String TAG = DeviceCache.class.getSimpleName();
    private static final String SPF_NAME = "HOMEMATE_DEVICE_SPF_NAME";
    // 不可变部分
    private static final String DEVICE_STATUS_REPORT = "DEVICESTATUS_REPORT";//设备状态上报
    private static final String DEVICE_STATUS_REPORT_PHONE = "DEVICESTATUS_REPORT_PHONE";//设备状态上报
    private static final String DEVICE_STATUS_GATEWAY = "DEVICESTATUS_GATEWAY";//网关状态上报


    /**
     * Removes every key in this preferences file, covering all three families for all uids. apply
     * writes asynchronously, unlike the commit calls in the setters, but in-memory reads see the
     * empty state at once.
     */
    public static void clear() {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 存储单品上报的时间,毫秒
     *
     * @param uid
     * @param updateTime
     */
    public static void saveDeviceStatusReportTime(String uid, String deviceId, long updateTime) {
        // Invalid arguments are ignored silently here, while the phone and gateway variants log
        // them.
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            try {
                // Exceptions from opening or writing the file are printed and swallowed, so a
                // failed save leaves the previous time in place.
                SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong(getDeviceStatusReportKey(uid, deviceId), updateTime);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取单品上报的时间
     *
     * @param uid
     * @return
     */
    public static long getDeviceStatusReportTime(String uid, String deviceId) {
        // Returns 0 both for an unset key and for a null context or empty id, so callers cannot
        // tell these cases apart.
        long time = 0;
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
            time = sharedPreferences.getLong(getDeviceStatusReportKey(uid, deviceId), 0);
        }
        return time;
    }

    /**
     * 存储手机下来的单品上报的时间,毫秒
     *
     * @param uid
     * @param updateTime
     */
    public static void saveDeviceStatusReportPhoneTime(String uid, String deviceId, long updateTime) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong(getDeviceStatusReportPhoneKey(uid, deviceId), updateTime);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Logs the context and the ids so an empty uid or deviceId can be traced.
            MyLogger.kLog().e(context + ",uid:" + uid + ",deviceId:" + deviceId);
        }
    }

    /**
     * 获取手机下来的单品上报的时间
     *
     * @param uid
     * @return
     */
    public static long getDeviceStatusReportPhoneTime(String uid, String deviceId) {
        long time = 0;
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid) && !StringUtil.isEmpty(deviceId)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
            time = sharedPreferences.getLong(getDeviceStatusReportPhoneKey(uid, deviceId), 0);
        } else {
            MyLogger.kLog().e(context + ",uid:" + uid + ",deviceId:" + deviceId);
        }
        return time;
    }

    /**
     * 存储发送的时间
     *
     * @param uid
     */
    public static void saveDeviceStatusGatewayTime(String uid) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid)) {
            try {
                SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Stores the current clock time plus 10 ms rather than a value from the caller,
                // e.g. a clock of 1000 stores 1010.
                editor.putLong(getDeviceStatusGatewaytKey(uid), System.currentTimeMillis() + 10);
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            MyLogger.kLog().e(context + ",uid:" + uid);
        }
    }

    /**
     * 发送的时间
     *
     * @param uid
     * @return
     */
    public static long getDeviceStatusGatewayTime(String uid) {
        // Returns 0 when no gateway time was saved for this uid, or when the context or uid is
        // missing (which is logged).
        long time = 0;
        Context context = ViHomeApplication.getAppContext();
        if (context != null && !StringUtil.isEmpty(uid)) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
            time = sharedPreferences.getLong(getDeviceStatusGatewaytKey(uid), 0);
        } else {
            MyLogger.kLog().e(context + ",uid:" + uid);
        }
        return time;
    }

    /**
     * 单品上报key
     *
     * @param uid
     * @param deviceId
     * @return
     */
    private static String getDeviceStatusReportKey(String uid, String deviceId) {
        // Plain concatenation with no separator: uid "u1" and deviceId "d2" give
        // "DEVICESTATUS_REPORTu1d2".
        return DEVICE_STATUS_REPORT + uid + deviceId;
    }

    /**
     * 手机下来的单品上报key
     *
     * @param uid
     * @param deviceId
     * @return
     */
    private static String getDeviceStatusReportPhoneKey(String uid, String deviceId) {
        // Example: uid "u1" and deviceId "d2" give "DEVICESTATUS_REPORT_PHONEu1d2".
        return DEVICE_STATUS_REPORT_PHONE + uid + deviceId;
    }

    /**
     * 网关状态上报key
     *
     * @param uid
     * @return
     */
    private static String getDeviceStatusGatewaytKey(String uid) {
        // Only the uid is used, so one gateway time is kept per uid.
        return DEVICE_STATUS_GATEWAY + uid;
    }
}
