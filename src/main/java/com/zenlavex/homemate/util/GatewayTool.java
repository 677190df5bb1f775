/*
 * Helpers for managing a gateway on the phone side. They check whether a gateway can be reached,
 * either on the local network or over the socket. They compare the gateway's version number with
 * the stored one to decide whether cached data must be reset. They clear a gateway's or hub's
 * local records in several degrees. resetGateway drops data but keeps the user's main-gateway
 * choice and login state. doDeleteGateway, reached through clearGateway, also removes the gateway
 * from the main-uid records and marks the login as failed. deleteWifiDeviceOrHub removes server,
 * binding and message records for a user.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.sharedPreferences.GatewayCache;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.sharedPreferences.RoomCache;
import com.zenlavex.homemate.sharedPreferences.SmartSceneCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;

/**
 * 描述：网关相关的工具类
 */
public class GatewayTool {

    private static final String TAG = "GatewayTool";

    /**
     * 能否网关管理员登录，需要在局域网内
     *
     * @param uid
     * @return
     */
    public static boolean isCanAdminLogin(Context context, String uid) {
        // Both must hold: the phone is on the gateway's LAN and the socket to that gateway is
        // connected.
        return NetUtil.isLocalLan(context, uid) && MinaSocket.isGatewayConnected(uid);
    }

    /**
     * APP查找网关表中此网关对应的版本号与上送的版本号是否一致,不同的话需要重置网关缓存
     *
     * @param uid
     * @param curVersionId 网关返回的最新版本号
     */
    public static boolean isResetGateway(Context context, String uid, int curVersionId) {
        boolean isReset = false;
        if (!StringUtil.isEmpty(uid)) {
            GatewayDao mGatewayDao = new GatewayDao();
            int phoneVersionId = mGatewayDao.selVersionId(uid);
            LogUtil.d(TAG, "isResetGateway()-" + uid + ",curAppVersionId:" + phoneVersionId + ",curGatewayVersinId:" + curVersionId);
            // A value of -1 on either side counts as unknown and never triggers a reset. For
            // example, stored 5 against reported 6 returns true, while 5 against -1 returns false.
            // An empty uid also returns false.
            if (phoneVersionId != -1 && curVersionId != -1) {
                if (phoneVersionId != curVersionId) {
                    //需要重置网关缓存
                    isReset = true;
                }
            }
        }
        return isReset;
    }

    /**
     * 重置网关
     *
     * @param gatewayId
     */
    public static void resetGateway(Context context, String gatewayId) {
        if (context == null) {
            LogUtil.e(TAG, "resetGateway()-context is null");
            return;
        }

        if (StringUtil.isEmpty(gatewayId)) {
            LogUtil.e(TAG, "resetGateway()-uid is null");
            return;
        }

        // 清空网关下所有的数据
        LogUtil.e(TAG, "resetGateway()-Clear " + gatewayId + " all data.");
        // 数据重置，把场景默认显示设置为false
        SmartSceneCache.saveDefaultSceneShow(gatewayId, false);
        // Unlike doDeleteGateway, this keeps the main-uid records and the login status, so the
        // same gateway stays selected after its data is reloaded.
        GatewayDao mGatewayDao = new GatewayDao();
        mGatewayDao.delGateway(context, gatewayId);
        RoomCache.saveRoom(context, gatewayId, "");
        //清空加载数据
        UpdateTimeCache.resetUpdateTime(context, gatewayId);
    }

    /**
     * 修复网关
     *
     * @param gatewayId
     */
    public static void fixGateway(Context context, String gatewayId) {
        if (context == null || gatewayId == null) {
            return;
        }
        // Makes this gateway the current main one, sets its login status to 0 (the delete paths
        // set 3) and marks it online. A null context or id does nothing.
        UserCache.setCurrentMainUid(context, gatewayId);
        UserCache.setLoginStatus(context, gatewayId, 0);
        GatewayOnlineCache.setOnline(context, gatewayId);
    }

    /**
     * 删除网关下的数据，如此网关、房间名称、数据同步状态、主网关记录、登录状态等
     *
     * @param gatewayId
     */
    private static void doDeleteGateway(Context context, String gatewayId) {
        if (context == null) {
            LogUtil.e(TAG, "doDeleteGateway()-context is null");
            return;
        }

        if (StringUtil.isEmpty(gatewayId)) {
            LogUtil.e(TAG, "doDeleteGateway()-uid is null");
            return;
        }

        // 清空网关下所有的数据
        LogUtil.e(TAG, "doDeleteGateway()-Clear " + gatewayId + " all data.");
        GatewayDao mGatewayDao = new GatewayDao();
        // 删除网关
        mGatewayDao.delGateway(context, gatewayId);
        // 清空房间名称
        RoomCache.saveRoom(context, gatewayId, "");
        //清空加载数据
        UpdateTimeCache.resetUpdateTime(context, gatewayId);
        // 删除主网关id
        String userName = UserCache.getCurrentUserName(context);
        // Removes the gateway from the main-uid entries stored under the current user name.
        UserCache.removeMainUid(context, userName, gatewayId);
        //主网关id
        String currentMainUid = UserCache.getCurrentMainUid(context);
        // Clears the current main uid only when it is this gateway, so deleting some other gateway
        // leaves the active selection alone. gatewayId is known to be non-empty here.
        if (gatewayId.equals(currentMainUid)) {
            // 清空主网关记录
            UserCache.removeCurrentMainUid(context);
        }

        // 登录状态修改为登录失败
        UserCache.setLoginStatus(context, gatewayId, 3);
        //删除网关型号的缓存
        GatewayCache.removeGatewayModel(gatewayId);
    }

    /**
     * 删除网关
     *
     * @param gatewayId 网关ID
     */
    public static void clearGateway(Context context, String gatewayId) {
        // These two steps run before doDeleteGateway's null and empty checks, so they happen even
        // when that method returns early.
        LoadTableCache.clearTableLatestUpdateTime(context, gatewayId);
        SmartSceneCache.saveDefaultSceneShow(gatewayId, false);
        doDeleteGateway(context, gatewayId);
    }

    /**
     * Gateway转为Device
     */
    public static Device gatewayToDevice(Gateway mGateway) {
        // Only user name, model and uid are copied, and the home name becomes the device name. A
        // null gateway gives null.
        Device device = null;
        if (mGateway != null) {
            device = new Device();
            device.setUserName(mGateway.getUserName());
            device.setModel(mGateway.getModel());
            device.setUid(mGateway.getUid());
            device.setDeviceName(mGateway.getHomeName());
        }
        return device;
    }

    /**
     * 本地判断是否可以连接网关
     *
     * @param uid 网关唯一标识
     * @return 0 表示可以连接，否则为错误码
     */
    public static int localCheck(String uid) {
        // With no application context, no check is made and 0 (can connect) is returned.
        int errorCode = 0;
        Context context = ViHomeApplication.getAppContext();
        if (context != null) {
            int netStatus = NetUtil.judgeNetConnect(context);
            // judgeNetConnect's 0 maps to NET_DISCONNECT and 1 to the LAN-or-socket check. Any
            // other value maps to WIFI_DISCONNECT.
            if (netStatus == 0) {
                //代表网络状态检测异常
                errorCode = ErrorCode.NET_DISCONNECT;
            } else if (netStatus == 1) {
                //判断是否在同一局域网,如果不在同一局域网，需要判断是否已经连接网关
                if (!NetUtil.isLocalLan(context, uid) && !MinaSocket.isGatewayConnected(uid)) {
                    // The literal 349 is returned only when the phone is off the gateway's LAN and
                    // has no socket to it.
                    errorCode = 349;
                }
            } else {
                errorCode = ErrorCode.WIFI_DISCONNECT;
            }
        }
        return errorCode;
    }

    /**
     * Removes the server record, the user binding and the messages for this user and device. It
     * then applies the same main-uid and login-status cleanup as doDeleteGateway. The gateway row
     * and the room and update-time caches are not touched here. If either id is empty, it only
     * logs.
     */
    public static void deleteWifiDeviceOrHub(Context context, String userId, String deviceUid) {
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(deviceUid)) {
            GatewayServerDao gatewayServerDao = new GatewayServerDao();
            gatewayServerDao.delGatewayServer(userId, deviceUid);
            UserGatewayBindDao userGatewayBindDao = new UserGatewayBindDao();
            userGatewayBindDao.deleteDeviceBind(userId, deviceUid);
            MessageDao messageDao = new MessageDao();
            messageDao.delMessagesByUid(userId, deviceUid);
            //删除主网关id
            String userName = UserCache.getCurrentUserName(context);
            UserCache.removeMainUid(context, userName, deviceUid);
            //主网关id
            String currentMainUid = UserCache.getCurrentMainUid(context);
            if (deviceUid.equals(currentMainUid)) {
                UserCache.removeCurrentMainUid(context);
            }
            // 登录状态修改为登录失败
            UserCache.setLoginStatus(context, deviceUid, 3);
        } else {
            MyLogger.kLog().e("userId:" + userId + ",uid:" + deviceUid);
        }
    }
}
