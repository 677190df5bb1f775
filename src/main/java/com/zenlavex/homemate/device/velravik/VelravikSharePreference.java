/*
 * Static helpers that keep per-device and per-user values in the private "ViHome_SPF" preferences
 * file. Each key is the uid or userid joined to a fixed suffix or prefix. Setters write with
 * commit(), which is synchronous, and ignore its result. Getters return a default when the context
 * is null or the key is missing: 60 for picture frame, 90 or 60 for video quality, 0 for the tab,
 * and "" for the token and UID.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.util.StringUtil;

public class VelravikSharePreference {

    /**
     * Suffixes for video-quality keys, so one uid keeps separate values for each network: uid
     * "abc" gives "abcwifi" and "abcgprs".
     */
    private static String WIFI = "wifi";
    private static String GPRS = "gprs";
    /**
     * Prefix for tab keys, so uid "abc" gives "tababc".
     */
    private static String VIDEO_RECORD_TAB_KEY = "tab";


    public static void setPictureFrame(Context context, String uid, int quality) {
        // The suffix keeps the key non-empty, so the isEmpty check always passes. A null uid
        // becomes the key "null_PictureFrame".
        String key = uid + "_PictureFrame";
        // A quality of 0 or below is not saved, and the previous value stays in place.
        if (context != null && !StringUtil.isEmpty(key) && quality > 0) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, quality);
            editor.commit();
        }
    }

    public static int getPictureFrame(Context context, String uid) {
        String key = uid + "_PictureFrame";
        // Default returned when nothing is stored or the context is null.
        int quality = 60;
        if (context != null && !StringUtil.isEmpty(key)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            quality = sp.getInt(key, quality);
        }
        return quality;
    }

    /**
     * 保存视频质量，键名拼接为{uid}+({@link #WIFI}或者{@link #GPRS})
     *
     * @param context
     * @param uid
     * @param quality
     * @param isWifi  具体的网络状态
     */
    public static void setVideoQuality(Context context, String uid, int quality, boolean isWifi) {
        String s;
        if (isWifi) {
            s = uid + WIFI;
        } else {
            s = uid + GPRS;
        }
        // The same rule as setPictureFrame: a quality of 0 or below is dropped.
        if (context != null && !StringUtil.isEmpty(s) && quality > 0) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(s, quality);
            editor.commit();
        }
    }

    /**
     * 获取视频质量，键名拼接为{uid}+({@link #WIFI}或者{@link #GPRS})
     *
     * @param context
     * @param uid
     * @param isWifi  是否wifi
     * @return
     */
    public static int getVideoQuality(Context context, String uid, boolean isWifi) {
        String key;
        if (isWifi) {
            key = uid + WIFI;
        } else {
            key = uid + GPRS;
        }
        int defaultQuality;
        // With no stored value, Wi-Fi defaults to 90 and any other network to 60.
        if (isWifi) {
            defaultQuality = 90;
        } else {
            defaultQuality = 60;
        }
        if (context != null && !StringUtil.isEmpty(key)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            defaultQuality = sp.getInt(key, defaultQuality);
        }
        return defaultQuality;
    }

    /**
     * 记住所点击的录像回放的tab选项卡
     *
     * @param context
     * @param uid
     */
    public static void setRecordFragmentTab(Context context, String uid, int tab) {
        // The tab value is not range-checked, so any int is stored as given.
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(VIDEO_RECORD_TAB_KEY + uid, tab);
            editor.commit();
        }
    }

    /**
     * 记住所点击的录像回放的tab选项卡
     *
     * @param context
     * @return 当前所在的录像回放的tab
     */
    public static int getRecordFragmentTab(Context context, String uid) {
        int value = 0;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            value = sp.getInt(VIDEO_RECORD_TAB_KEY + uid, value);
        }
        return value;
    }

    /**
     * 保存DanaleGetTokenBean
     * @param context
     * @param velravikGetTokenBean
     * @param userid
     */
    public static void setVelravikAccessToken(Context context,VelravikGetTokenBean velravikGetTokenBean,String userid){
        // Writes only while no access token is stored for this userid. Once a token exists, later
        // beans are ignored here until the stored token becomes empty. The four fields are written
        // in one commit, so they are saved together.
        if(TextUtils.isEmpty(getVelravikAccessToken(context, userid))){
            if (context != null && velravikGetTokenBean !=null) {
                SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(userid+"-danaUserName",velravikGetTokenBean.getDanaUserName());
                editor.putString(userid+"-danaUID",velravikGetTokenBean.getDanaUID());
                editor.putString(userid + "-accessToken", velravikGetTokenBean.getAccessToken());
                editor.putString(userid+"-tokenSecret",velravikGetTokenBean.getTokenSecret());
                editor.commit();
            }
        }
    }

    /**
     * 获取Token
     * @param context
     * @param userid
     * @return
     */
    public static String getVelravikAccessToken(Context context, String userid){
        // Returns "" for a null context or a missing key. setVelravikAccessToken relies on this to
        // decide whether to write.
        String accessToken = "";
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            accessToken = sp.getString(userid + "-accessToken", "");
        }
        return  accessToken;
    }

    /**
     * 获取danaUid
     * @param context
     * @param userid
     * @return
     */
    public static String getVelravikUid(Context context, String userid){
        // Reads the UID saved by setVelravikAccessToken for the same userid, and returns "" when
        // none is stored.
        String dana_uid = "";
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            dana_uid = sp.getString(userid+"-danaUID", "");
        }
        return  dana_uid;
    }
}
