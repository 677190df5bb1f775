package com.zenlavex.homemate.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.api.listener.OnInfoPushListener;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.core.InfoPushManager;
import com.zenlavex.homemate.model.InfoPush;
import com.zenlavex.homemate.util.LogUtil;

/**
 * 推送服务: hands every new info push (cmd 82, stored by InfoPush) to InfoPushManager, which
 * notifies the screens or shows a notification.
 */
public class InfoPushService extends BaseService {
    private static final String TAG = InfoPushService.class.getSimpleName();
    /**
     * One listener for every start of the service, so InfoPush's listener set holds it once.
     */
    private static OnInfoPushListener sListener;

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate()");
        final Context context = getApplicationContext();
        synchronized (InfoPushService.class) {
            if (sListener == null) {
                sListener = new OnInfoPushListener() {
                    @Override
                    public void OnInfoPush(InfoPushMsg infoPushMsg) {
                        InfoPushManager.getInstance(context).pushInfo(infoPushMsg);
                    }
                };
            }
        }
        InfoPush.getInstance(context).registerInfoPush(sListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }
}
