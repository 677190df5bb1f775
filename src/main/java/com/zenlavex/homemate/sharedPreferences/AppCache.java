/*
 * Persists the app's versionCode in the ViHome_SPF preferences file under the appData key, so
 * later launches can compare getAppVersion with the running version. A value of -1 means it was
 * never saved or no context was given.
 */
package com.zenlavex.homemate.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.AppTool;

public class AppCache {
    private static final String APP = "appData";

    /**
     * 更新APP的versionCode
     */
    public static void saveAppVersion(Context context) {
        if (context != null) {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
            int curVerCode = AppTool.getAppVersionCode(context);
            int spfVerCode = sharedPreferences.getInt(APP, -1);

            // 如果SPF存储的APP版本号与当前版本号不一致，则更新存储的版本号
            if (curVerCode != spfVerCode) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt(APP, curVerCode);
                editor.commit();
            }
        }
    }

    /**
     * 获取SharedPrefrence存储的APP的versionCode
     */
    public static int getAppVersion(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("ViHome_SPF", 0);
            return sharedPreferences.getInt(APP, -1);
        } else {
            return -1;
        }
    }

}
