/*
 * Answers login questions from login-status codes stored in UserCache under the current user name
 * or hub uid. It also logs a user out and prunes local devices that the cloud no longer lists. A
 * single instance holds the application context and is used by every method. Status 0 means logged
 * in successfully, and -1 also counts as logged in for isLogined and isHubLogined. exitAccount
 * writes 2, marks every related uid as logged out, announces the exit by broadcast, clears the
 * current user keys and then drops socket connections. setUserDevices compares the locally stored
 * uids with the cloud list and deletes the ones missing from the cloud.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.socket.MinaSocket;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理。
 *
 */
public class UserManage {
    private static UserManage sUserManage;
    private static final String TAG = UserManage.class.getSimpleName();
    private Context mContext;

    /**
     * 判断App用户是否已登录
     */
    public boolean isLogined() {
        // 先判断app用户是否登录
        String appUserName = UserCache.getCurrentUserName(mContext);
        // Status 0 or -1 returns true. Any other value returns false, including 2, which
        // exitAccount writes.
        int loginStatus = UserCache.getLoginStatus(mContext, appUserName);

        if (loginStatus == 0 || loginStatus == -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断当前主网关是否已登录
     */
    public boolean isHubLogined() {
        // Applies the same 0-or-minus-1 rule to the current main hub's uid instead of the app user
        // name.
        String mainUid = UserCache.getCurrentMainUid(mContext);
        int loginStatus = UserCache.getLoginStatus(mContext, mainUid);

        if (loginStatus == 0 || loginStatus == -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断App用户是否已登录成功
     */
    public boolean isLoginSuccess() {
        // 先判断app用户是否登录
        String appUserName = UserCache.getCurrentUserName(mContext);
        int loginStatus = UserCache.getLoginStatus(mContext, appUserName);

        // Stricter than isLogined: only status 0 counts, so -1 returns false here.
        if (loginStatus == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获得本类实例。
     */
    public static UserManage getInstance(Context context) {
        if (sUserManage == null) {
            init(context);
        }
        return sUserManage;
    }

    /**
     * Stores the application context instead of the caller's, so the long-lived singleton does not
     * hold on to an Activity.
     */
    private synchronized static void init(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null.");
        }
        if (sUserManage == null) {
            sUserManage = new UserManage(context.getApplicationContext());
        }
    }

    private UserManage(Context context) {
        this.mContext = context;
    }

    /**
     * 退出用户（设置账号的的登录状态为用户退出，发送广播，断开MinaSocket）。
     */
    public void exitAccount(String userId) {
        // The name and main uid are read before the removals further down, because those removals
        // erase the keys these values come from.
        String userName = UserCache.getCurrentUserName(mContext);
        String curMainUid = UserCache.getCurrentMainUid(mContext);
        LogUtil.e(TAG, "exitAccount()-userId:" + userId + ",userName:" + userName);
        // 更新用户登录状态
        UserCache.setLoginStatus(mContext, userName, 2);
        UserCache.setLoginStatus(mContext, curMainUid, 2);
        List<String> uids = UserCache.getHouseUids(mContext, curMainUid);
        if (uids != null && !uids.isEmpty()) {
            for (String uid : uids) {
                UserCache.setLoginStatus(mContext, uid, 2);
            }
        }

        if (mContext != null) {
            // Broadcasts viCenter_action with hb set to false to announce the exit.
            Intent intent = new Intent("viCenter_action");

            intent.putExtra("hb", false);
            BroadcastUtil.sendBroadcast(mContext, intent);
        }
        UserCache.removeCurrentUserName(mContext);
        UserCache.removeCurrentMainUid(mContext);
        UserCache.removeCurrentUserId(mContext);
        // 断开MinaSocket
        new Thread() {
            @Override
            public void run() {
                if (mContext != null) {
                }
                MinaSocket.disConnectConnectors();
            }
        }.start();
    }

    /**
     * 设置用户云端所拥有的设备（网关、Wifi设备）的uid的情况。可设置自己和家庭成员。
     *
     * @param userId   用户id
     * @param userUids 从云端获取的用户拥有的设备uid
     */
    public void setUserDevices(Context context, String userId, List<String> userUids) {
        LogUtil.d(TAG, "setUserDevices()-userId:" + userId + ",serverUids:" + userUids);
        // Without a user id or a cloud list nothing happens. An empty cloud list is different:
        // every locally known uid then counts as missing and is deleted.
        if (!StringUtil.isEmpty(userId) && userUids != null) {
            GatewayServerDao gatewayServerDao = new GatewayServerDao();
            List<String> localGatewayServerUids = gatewayServerDao.selUids(userId);
            GatewayDao gatewayDao = new GatewayDao();
            List<String> wifiUids = gatewayDao.selCurrentUserUids(userId);
            LogUtil.d(TAG, "setUserDevices()-userId:" + userId + ",wifiUids:" + wifiUids + ",localGatewayServerUids:" + localGatewayServerUids);
            // Merges hub uids and Wi-Fi device uids without duplicates, so each uid is deleted at
            // most once.
            List<String> allUids = new ArrayList<String>();
            if (localGatewayServerUids != null && !localGatewayServerUids.isEmpty()) {
                allUids.addAll(localGatewayServerUids);
            }
            if (wifiUids != null && !wifiUids.isEmpty()) {
                for (String uid : wifiUids) {
                    if (!allUids.contains(uid)) {
                        allUids.add(uid);
                    }
                }
            }

            // Example: local hub uids {A, B}, Wi-Fi uids {B, C} and cloud list {A} give the union
            // {A, B, C}, so B and C are deleted.
            if (allUids != null && !allUids.isEmpty()) {
                List<String> deleteUids = new ArrayList<String>();
                for (String myUid : allUids) {
                    if (!userUids.contains(myUid)) {
                        deleteUids.add(myUid);
                    }
                }
                if (!deleteUids.isEmpty()) {
                    LogUtil.e(TAG, "setUserDevices()-deleteUids:" + deleteUids);
                    for (String gatewayId : deleteUids) {
                        // Deletion uses the stored application context, not the context argument.
                        GatewayTool.deleteWifiDeviceOrHub(mContext, userId, gatewayId);
                    }
                }
            }
        }
    }
}
