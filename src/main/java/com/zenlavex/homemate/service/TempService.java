package com.zenlavex.homemate.service;

import android.app.Notification;
import android.content.Intent;

import com.zenlavex.homemate.util.LogUtil;

/**
 * Started by MoonService, which runs in the foreground under notification id 1. Taking the same
 * id in the foreground and stopping again removes that notification while MoonService stays in
 * the foreground.
 */
public class TempService extends BaseService {
    private static final String TAG = TempService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand()");
        startForeground(1, new Notification());
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
