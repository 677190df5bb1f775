/*
 * Reacts to screen, unlock and repeating-alarm broadcasts to keep a logged-in user's data and
 * heartbeat current. On unlock or screen-on with a logged-in user, it looks at whether the app is
 * in the foreground and how long it spent in the background. From that it either asks for a full
 * data reload, or refreshes the heartbeat and checks for a hub upgrade, or only makes sure the
 * heartbeat is running. On screen-off or system-dialog close while in the foreground, it records
 * through TimeCache when the background period began. The alarm action only triggers the heartbeat
 * check.
 */
package com.zenlavex.homemate.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.core.UserManage;
import com.zenlavex.homemate.event.EventManage;
import com.zenlavex.homemate.model.Heartbeat;
import com.zenlavex.homemate.model.gateway.HubHelper;
import com.zenlavex.homemate.model.gateway.upgrade.CheckHubUpgrade;
import com.zenlavex.homemate.sharedPreferences.TimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;

/**
 * 手机锁屏和解锁的广播接受者
 */
public class HomeMateReceiver extends BroadcastReceiver {
    private static final String TAG = HomeMateReceiver.class.getSimpleName();
    /**
     * Captured once when the receiver is built and used for the cache, foreground and network
     * checks; the login check and heartbeat calls use the context passed to onReceive instead.
     */
    private Context mAppContext = ViHomeApplication.getAppContext();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        //屏幕亮灭、解锁、锁屏都会执行此方法
        LogUtil.d(TAG, "onReceive()-action:" + action);
        if (Intent.ACTION_USER_PRESENT.equals(action)     //解锁
                ||
                Intent.ACTION_SCREEN_ON.equals(action)              //手机屏幕亮
                ) {
            //解锁之后需要判断用户是否登录
            if (UserManage.getInstance(context).isLogined()) {
                LogUtil.d(TAG, "onReceive()-deblocking.");
                String uid = UserCache.getCurrentMainUid(mAppContext);
                if (AppTool.isAppOnForeground(mAppContext)) {
                    // The reload branch excludes the other one, so when a reload is requested the
                    // heartbeat refresh and hub upgrade check are both skipped.
                    if (AppTool.isLoginWhenAppToForeground()) {
                        //进后台后超过登录时间,就重新加载数据
                        LogUtil.d(TAG, "onReceive()-Start to reload data when user open screen or deblocking.");
                        EventManage.noticeLoadData(uid);
                    } else {
                        if (AppTool.isHeartbeatWhenAppToForeground()) {
                            //进后台后超过心跳时间,就重新心跳
                            LogUtil.d(TAG, "onReceive()-Start to do heartbeat when user open screen or deblocking.");
                            AppTool.setHeartbeart(context, true);
                        }
                        //解锁的时候检测是否存在集中器升级包
                        checkHubUpgrade(uid);
                    }
                } else {
                    // 手机解锁或开屏的时候需要恢复心跳
                    LogUtil.d(TAG, "onReceive()-HomeMate isn't on foreground.");
                    // In the background no reload or upgrade check happens; the heartbeat is only
                    // restarted if it has stopped.
                    checkHeartbeart(context);
                }
            } else {
                //有可能用户注销账号,删除用户后
                LogUtil.w(TAG, "onReceive()-User is logout or not exist.");
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)     //屏幕灭
                ||
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)   //锁屏
                ) {
            // The start time is saved only while the app is in the foreground, so a later
            // screen-off in the background does not overwrite the time the app first left the
            // foreground.
            if (AppTool.isAppOnForeground(mAppContext)) {
                LogUtil.w(TAG, "onReceive()-Screen off.User lock the phone.");
                TimeCache.saveStartBackgroundTime(mAppContext);// 锁屏或者关屏时记录时间
            }
        } else if ("com.zenlavex.homemate.HOMEMATE_REPEATE_ALARM".equals(action)) {
            // 重复闹钟事件
            checkHeartbeart(context);
        }
    }

    /**
     * 如果集中器需要升级,则跳转到升级页
     *
     * @param uid
     */
    private void checkHubUpgrade(final String uid) {
        // Skipped when there is no current main uid or no network; each call builds a new
        // anonymous CheckHubUpgrade for that uid.
        if (!TextUtils.isEmpty(uid) && NetUtil.isNetworkEnable(mAppContext)) {
            new CheckHubUpgrade(mAppContext) {
                @Override
                protected void onHubUpgradeStatus(String uid, int result, int status) {
                    super.onHubUpgradeStatus(uid, result, status);
                    // Checking stops on the first status callback, and the upgrade page opens only
                    // when both result and status are 0.
                    stopCheckUpgrade();
                    if (result == 0 && status == 0) {
                        HubHelper.toHubHupgradeView(uid, status);//跳转到升级页面
                    }
                }
            }.checkUpgrade(uid);
        }
    }

    /**
     * 检查心跳
     *
     * @param context
     */
    private void checkHeartbeart(Context context) {
        // Calling setHeartbeart only when Heartbeat reports it is not running keeps repeated
        // alarms and unlocks from restarting a running heartbeat.
        if(!Heartbeat.isHeartbeatRunning()){
            LogUtil.e(TAG, "checkHeartbeart()-Heartbeat is stoped,restart it.");
            AppTool.setHeartbeart(context, true);
        }
    }
}
