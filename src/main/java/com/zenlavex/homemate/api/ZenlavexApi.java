/*
 * Base for the API classes. It holds the application context plus the current user name and main
 * uid from UserCache, and subclasses read these through the getters below.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.sharedPreferences.UserCache;

/**
 * Orvibo共通变量
 */
public class ZenlavexApi {
    /**
     * Must stay above userName and uid, because their initializers use it and static fields
     * initialize in textual order.
     */
    protected static final Context context = ViHomeApplication.getAppContext();
    //用户名
    protected static String userName = UserCache.getCurrentUserName(context);
    //主UID
    protected static String uid = UserCache.getCurrentMainUid(context);


    /**
     * 获取用户名
     *
     * @return
     */
    protected static String getUserName() {
        // Reads UserCache on every call, unlike the userName field, which is a snapshot taken at
        // class load.
        return UserCache.getCurrentUserName(context);
    }

    /**
     * 获取UID
     *
     * @return
     */
    protected static String getUid() {
        return UserCache.getCurrentMainUid(context);
    }
}
