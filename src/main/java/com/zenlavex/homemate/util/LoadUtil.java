/*
 * Turns app events into Intents that drive login and background data loading. Login goes to
 * ViCenterService through startService. Auto login, cancel, data loads, table loads and message
 * queries are broadcast through BroadcastUtil with fixed action strings and extras. Data loads
 * split into two paths: a hub path keyed by uid and a serial number, and a server path carried by
 * a LoadParam. getServerLoadParam and loadTable build the remote-only parameters for one table.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.login.LoginConfig;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.UserCache;

public class LoadUtil {

    private static final String TAG = "LoadUtil";

    /**
     * 启动ViCenterService登录Server
     *
     * @param context      context
     * @param userName     用户名
     * @param md5Password  md5密码
     * @param loginConfig 登录配置
     */
    public static void noticeLogin(Context context, String userName, String md5Password, LoginConfig loginConfig) {
        // Logs the user name and config but not the password hash. A null context makes the call
        // do nothing.
        LogUtil.d(TAG, "noticeLogin()-userName:" + userName + ",config:" + loginConfig);
        if (context != null) {
            Intent intent = new Intent(context, ViCenterService.class);
            intent.putExtra("login", true);
            intent.putExtra("userName", userName);
            intent.putExtra("md5Password", md5Password);
            intent.putExtra("loginConfig", loginConfig);
            context.startService(intent);
        }
    }

    /**
     * 自动登录请求365服务器
     *
     * @param context context
     */
    public static void noticeAutoLogin(Context context) {
        LogUtil.d(TAG, "noticeAutoLogin()");
        if (context != null) {
            Intent intent = new Intent("Login365");
            BroadcastUtil.sendBroadcast(context, intent);
        }
    }

    /**
     * 取消登录365
     *
     * @param context context
     */
    public static void noticeCancelLogin(Context context) {
        LogUtil.w(TAG, "noticeCancelLogin()");
        if (context != null) {
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("cancelLogin365", true);
            BroadcastUtil.sendBroadcast(context, intent);
        }
    }

    /**
     * 发广播刷新数据
     *
     * @param context context
     * @param uid     uid
     * @param cmd     serial
     */
    public static void noticeLoadData(Context context, String uid, int cmd) {
        // && binds before ||, so the hub path is taken in two cases. Either uid is non-empty and
        // equals the current main uid, or ProductManage reports a Vicenter300 for uid, whatever
        // the main uid. Everything else goes to the server path, with parameters built from the
        // context. Example: a uid equal to the main uid takes the hub path even without a
        // Vicenter300.
        if (!TextUtils.isEmpty(uid) && uid.equals(UserCache.getCurrentMainUid(context)) || ProductManage.getInstance().isVicenter300(uid)) {
            noticeLoadHubData(uid, cmd);
        } else {
            // 此处应该传入从365服务器加载数据的参数
            noticeLoadServerData(LoadParam.getLoadServerParam(context));
        }
    }

    /**
     * 发广播通知获取主机数据
     *
     * @param uid uid
     * @param cmd serial
     */
    public static void noticeLoadHubData(String uid, int cmd) {
        LogUtil.d(TAG, "noticeLoadHubData()" + "-Notice load " + uid + " data.");
        Context context = ViHomeApplication.getAppContext();
        // Broadcasts only when the application context exists and the network is enabled;
        // otherwise the request is dropped and only logged.
        if (context != null && NetUtil.isNetworkEnable(context)) {
            Intent intent = new Intent("LOAD_DATA");
            intent.putExtra("uid", uid);
            intent.putExtra("serial", cmd);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            LogUtil.e(TAG, "noticeLoadHubData()" + "-context:" + context + " or NetWork error");
        }
    }

    /**
     * 通过broadcast通知获取云数据
     *
     * @param loadParam 加载参数
     */
    public static void noticeLoadTable(LoadParam loadParam) {
        LogUtil.d(TAG, "noticeLoadTable()" + "-Notice load " + loadParam + " data.");
        Context context = ViHomeApplication.getAppContext();
        if (context != null && NetUtil.isNetworkEnable(context)) {
            Intent intent = new Intent("tableName");
            intent.putExtra("loadParam", loadParam);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            LogUtil.e(TAG, "noticeLoadTable()" + "-context:" + context + " or NetWork error");
        }
    }

    /**
     * 通过broadcast通知获取服务器数据
     *
     * @param loadParam 加载参数
     */
    public static void noticeLoadServerData(LoadParam loadParam) {
        Context context = ViHomeApplication.getAppContext();
        // Uses the same LOAD_DATA action as the hub load, told apart by carrying loadParam instead
        // of uid and serial. It checks only the context, not the network.
        if (context != null) {
            Intent intent = new Intent("LOAD_DATA");
            intent.putExtra("loadParam", loadParam);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            LogUtil.e(TAG, "noticeLoadServerData()" + "-context:" + context + " or NetWork error");
        }
    }

    /**
     * 服务器数据加载参数
     *
     * @param userId    用户Id
     * @param tableName 表名
     * @return 加载配置参数
     */
    public static LoadParam getServerLoadParam(String userId, String tableName) {
        LoadParam loadParam = new LoadParam();
        // The load target is the user id with an empty uid rather than a hub uid, and
        // notifyRefresh is set true.
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();//获取只从远程服务器请求数据的请求配置
        LoadTarget loadTarget = new LoadTarget();
        loadTarget.uid = "";//uid为空字符串
        loadTarget.target = userId;
        loadTarget.tableName = tableName;
        loadParam.loadTarget = loadTarget;
        return loadParam;
    }

    /**
     * 通知获取云数据
     *
     * @param userId 用户Id
     */
    public static void loadTable(String userId, String tableName) {
        // Builds the remote-only parameters and sends them through noticeLoadTable, so the same
        // network check applies.
        LoadParam loadParam = getServerLoadParam(userId, tableName);
        noticeLoadTable(loadParam);
    }

    /**
     * 查询最新的消息
     *
     * @param userId 用户id
     */
    public static void queryLatestMessages(String userId) {
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            // Shares the viCenter_action action with the cancel-login broadcast. The boolean extra
            // queryLatestMessage tells the two apart.
            Intent intent = new Intent("viCenter_action");
            intent.putExtra("queryLatestMessage", true);
            intent.putExtra("userId", userId);
            BroadcastUtil.sendBroadcast(context, intent);
        } else {
            LogUtil.e(TAG, "queryLatestMessages()" + "-context:" + context + " or NetWork error");
        }
    }

}
