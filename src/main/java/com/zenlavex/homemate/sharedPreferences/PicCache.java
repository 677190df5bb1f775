/*
 * Maps a user name to an avatar picture URL in the private preference file "user_pic", using the
 * name itself as the key.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.util.MyLogger;

/**
 * 头像
 */
public class PicCache {

    private final static String SHAREDPREFERENCES_KEY = "user_pic";

    public static void savePic(Context context, String userName, String picUrl) {
        MyLogger.kLog().d("userName:" + userName + ",picUrl:" + picUrl);
        if (context != null) {
            // Mode 0 is the value of Context.MODE_PRIVATE. userName and picUrl are stored as
            // given, without any emptiness check.
            SharedPreferences share = context.getSharedPreferences(SHAREDPREFERENCES_KEY, 0);
            SharedPreferences.Editor editor = share.edit();
            editor.putString(userName, picUrl);
            editor.commit();
        }
    }


    public static String getPicUrl(Context context, String userName) {
        // An empty string, not null, is returned for a missing context, an empty name or an
        // unknown user, so callers only need an emptiness test.
        String picUrl = "";
        if (context == null) {
        } else if (TextUtils.isEmpty(userName)) {
        } else {
            MyLogger.hLog().d("getPicUrl:" + userName);
            SharedPreferences share = context.getSharedPreferences(SHAREDPREFERENCES_KEY, 0);
            picUrl = share.getString(userName, "");
        }
        return picUrl;
    }

}
