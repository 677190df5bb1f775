/*
 * Keeps one RomUpdateManager per signed-in user in static fields, built lazily by
 * getRomUpdateManager and torn down in onDestroy. The static context it stores is read by
 * UpdateRunnable to create its DanaRomUpdate, so getRomUpdateManager must run before any update
 * task starts.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.velravik.video.sdk.platform.entity.Session;

import java.util.List;

/**
 * 这里使用单例的方式做全局管理，不使用通过service的bindService绑定服务的方式
 */
public class RomUpdateService extends Service {

    private static RomUpdateManager ROMUPDATE_MANAGER;
    public static Context mAppContext;
    private static String mUserId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Reads the user id from the current Session, or a fixed placeholder when there is none, and
     * returns the cached manager if the id matches the previous call. A different id stops all
     * updates in the old manager and builds a new one. A changed downFileDir alone does not
     * rebuild the manager.
     */
    public static RomUpdateManager getRomUpdateManager(Context context, String downFileDir) {
        mAppContext = context;

        Session session = Session.getSession();
        String userId;
        if (session == null) {
            userId = "invalid userid";
        } else {
            userId = session.getUserId();
        }
        if (!isServiceRunning(context)) {
        }
        if (ROMUPDATE_MANAGER == null) {
            ROMUPDATE_MANAGER = new RomUpdateManager(context, userId, downFileDir);
        } else {
            if (!TextUtils.equals(mUserId, userId)) {
                ROMUPDATE_MANAGER.stopAllRomUpdate();
                ROMUPDATE_MANAGER = new RomUpdateManager(context, userId, downFileDir);
            }
        }
        mUserId = userId;
        return ROMUPDATE_MANAGER;
    }

    /**
     * Scans all running services for one whose class name equals this class, and returns false
     * when the list is null or empty.
     */
    private static boolean isServiceRunning(Context context) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
        if (serviceList == null || serviceList.size() == 0) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : serviceList) {
            if (RomUpdateService.class.getName().equals(info.service.getClassName())) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    @Override
    public void onDestroy() {
        // Clearing the user id makes a later getRomUpdateManager call with a non-null id rebuild
        // the manager. The manager itself is stopped here but kept.
        mUserId = null;
        if (ROMUPDATE_MANAGER != null) {
            ROMUPDATE_MANAGER.stopAllRomUpdate();
        }
        if (mAppContext != null) {
            mAppContext = null;
        }
        super.onDestroy();
    }
}
