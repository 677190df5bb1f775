/*
 * On screen-off or system-dialog close, clears the smart-lock gesture time and, if the app is in
 * the foreground, records when the background period began. The recording matches
 * HomeMateReceiver's screen-off handling, with the gesture reset added.
 */
package com.zenlavex.homemate.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.TimeCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;

public class PhoneScreenReceiver extends BroadcastReceiver {
    private static final String TAG = PhoneScreenReceiver.class.getSimpleName();
    private Context mAppContext = ViHomeApplication.getAppContext();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        LogUtil.d(TAG, "onReceive()-action:" + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)     //屏幕灭
                ||
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)   //锁屏
                ) {
            // The gesture time is reset to 0 on every screen-off or close, whether or not the app
            // is in the foreground.
            SmartLockCache.setGestureTime(0L);
            // As in HomeMateReceiver, skipping this in the background keeps the earlier start time
            // from being overwritten.
            if (AppTool.isAppOnForeground(mAppContext)) {
                LogUtil.w(TAG, "onReceive()-Screen off.User lock the phone.");
                TimeCache.saveStartBackgroundTime(mAppContext);
            }
        }
    }
}
