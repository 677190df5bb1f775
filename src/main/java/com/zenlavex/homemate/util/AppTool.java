package com.zenlavex.homemate.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.zenlavex.homemate.core.UserManage;
import com.zenlavex.homemate.dao.BaseDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.model.Heartbeat;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.sharedPreferences.TimeCache;
import com.zenlavex.searchgateway.util.HAppTool;
import com.zenlavex.vihomelib.R;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import de.greenrobot.event.EventBus;

/**
 * App-wide helpers: start-up, versions, the request serial, which frames are pk, foreground and
 * service checks. getCrc32 is HAppTool's.
 */
public class AppTool extends HAppTool {
    private static final String TAG = AppTool.class.getSimpleName();
    /**
     * After this long in the background, coming back reloads the data (seconds).
     */
    private static final long LOGIN_TIME = 10 * 60;

    private static Context sContext;
    private static final AtomicInteger sSerial = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 1000000));

    /**
     * Opens the main database for every DAO and keeps the application context.
     */
    public static void initApp(Context context) {
        sContext = context.getApplicationContext();
        BaseDao.initDB(sContext);
    }

    public static int getSerial() {
        return sSerial.incrementAndGet();
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * Key exchange (cmd 0) and the hub query (cmd 86) go out before a session key exists, so they
     * are encrypted with the public key (tag "pk").
     */
    public static boolean isPkByCmd(int cmd) {
        return cmd == 0 || cmd == 86;
    }

    public static boolean isPk(String protocolType) {
        return "pk".equals(protocolType);
    }

    /**
     * The source set by UserApi.init, else the app's oemSource.
     */
    public static String getSource(Context context) {
        return !StringUtil.isEmpty(Constant.SOURCE) ? Constant.SOURCE : context.getString(R.string.oemSource);
    }

    public static boolean isAuthCodeOk(String authCode) {
        return authCode != null && authCode.matches("\\d{4,6}");
    }

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtil.e(TAG, "getPackageInfo()-" + e);
            return null;
        }
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneCompany() {
        return Build.MANUFACTURER;
    }

    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        try {
            return (String) Class.forName("android.app.ActivityThread").getMethod("currentProcessName").invoke(null);
        } catch (Exception e) {
            LogUtil.e(TAG, "getProcessName()-" + e);
            return null;
        }
    }

    public static boolean isAppOnForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(context.getPackageName())) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                if (service.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * ViCenterService stops for good only when nobody is logged in; otherwise it restarts.
     */
    public static boolean isStopService(Context context) {
        return !UserManage.getInstance(context).isLogined();
    }

    /**
     * Asks ViCenterService to start (true) or stop (false) the heartbeat.
     */
    public static void setHeartbeart(Context context, boolean start) {
        Intent intent = new Intent("viCenter_action");
        intent.putExtra("hb", start);
        BroadcastUtil.sendBroadcast(context, intent);
    }

    public static void notifyMainToGoToLoginActivity() {
        EventBus.getDefault().post(new MainEvent(true));
    }

    public static boolean isHeartbeatWhenAppToForeground() {
        return getBackgroundSeconds() >= Heartbeat.INTERVAL_TIME / 1000;
    }

    public static boolean isLoginWhenAppToForeground() {
        return getBackgroundSeconds() >= LOGIN_TIME;
    }

    private static long getBackgroundSeconds() {
        return System.currentTimeMillis() / 1000 - TimeCache.getStartBackgroundTime(sContext);
    }
}
