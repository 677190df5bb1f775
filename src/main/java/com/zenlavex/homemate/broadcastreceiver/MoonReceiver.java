/*
 * Acts as a watchdog for background services on any broadcast whose action is not empty. It starts
 * ViCenterService if it is not running, and only when it is already running does it check and
 * start InfoPushService. The repeating-alarm action is then re-sent as a new broadcast with the
 * same action, which HomeMateReceiver handles with its heartbeat check.
 */
package com.zenlavex.homemate.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.service.InfoPushService;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

public class MoonReceiver extends BroadcastReceiver {
    private static final String TAG = "MoonReceiver";
    public static final String ACTION_REPEAT_ALARM = "HOMEMATE_REPEATE_ALARM";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null context or intent only produces an error log and nothing else runs.
        if (context != null && intent != null) {
            String action = intent.getAction();
            LogUtil.d(TAG, "onReceive()-action:" + action + ",netType:" + NetUtil.judgeNet(context));
            if (!TextUtils.isEmpty(action)) {
                // Only one service is started per broadcast: a pass that starts ViCenterService
                // does not look at InfoPushService, which waits for a later broadcast.
                if (!AppTool.isServiceRunning(context, ViCenterService.class.getName())) {
                    LogUtil.e(TAG, "onRecieve()-VicenterService is not work,restart it.");
                    Intent vicenterServiceIntent = new Intent(context, ViCenterService.class);
                    context.startService(vicenterServiceIntent);
                }else {
                    LogUtil.i(TAG, "onRecieve()-VicenterService is running...");
                    if (!AppTool.isServiceRunning(context, InfoPushService.class.getName())) {
                        LogUtil.e(TAG, "onRecieve()-InfoPushService is not work,restart it.");
                        Intent vicenterServiceIntent = new Intent(context, InfoPushService.class);
                        context.startService(vicenterServiceIntent);
                    }
                }
                if ("com.zenlavex.homemate.HOMEMATE_REPEATE_ALARM".equals(action)) {
                    // The relayed intent carries only the action, so extras on the incoming intent
                    // are not passed on.
                    Intent toHomemtaeIntent = new Intent(action);
                    context.sendBroadcast(toHomemtaeIntent);
                }
            }
        } else {
            LogUtil.e(TAG, "onReceive()-context:" + context + ",intent:" + intent);
        }
    }

}
