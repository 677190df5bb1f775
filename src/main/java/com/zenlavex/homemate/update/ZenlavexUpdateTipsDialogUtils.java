/*
 * Decides whether to prompt for an app update from a map of server-supplied fields, then shows the
 * prompt. showZenlavexUpdateTipsDialog picks a localized message, forces the update when the
 * installed version code is at or below "oldVersion", and stays silent within "day" days of the
 * last prompt unless the server version is new or the update is forced;
 * showZenlavexUpdateTipsDialogNow skips the force and delay checks. Both store the map in static
 * updateInfos and call showDialog, whose confirm button installs a finished download of that
 * version or starts a new download through the shared agent. Each shown prompt records its time in
 * TimeCache for the next delay check.
 */
package com.zenlavex.homemate.update;

import android.app.Activity;
import android.view.View;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.sharedPreferences.AppDownloadCache;
import com.zenlavex.homemate.sharedPreferences.ServerVersion;
import com.zenlavex.homemate.sharedPreferences.TimeCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;

import java.io.File;
import java.util.HashMap;

/**
 * ZenlavexUpdateTipsDialogUtils <BR>
 *
 */

public class ZenlavexUpdateTipsDialogUtils {

    /**
     * Obtained lazily from the first activity passed in and then shared.
     */
    private static ZenlavexUpdateAgent mZenlavexUpdateAgent;

    /**
     * mHashMap must be non-null, since its entries are read below.
     */
    public static void showZenlavexUpdateTipsDialog(final Activity activity,
                                                  HashMap<String, String> mHashMap) {
        if (mZenlavexUpdateAgent == null) {
            mZenlavexUpdateAgent = ZenlavexUpdateAgent.getInstance(activity);
        }
        // Only a non-empty map replaces the stored info, so an empty one leaves the previous map
        // for the confirm button.
        if (mHashMap != null && mHashMap.size() > 0) {
            updateInfos = mHashMap;
        }
        String msg;
        // Chinese locales use "message"; others use "message_en", falling back to "message" when
        // that is missing or empty.
        if (PhoneUtil.isCN(activity)) {
            msg = mHashMap.get("message");
        } else {
            msg = mHashMap.get("message_en");
            if (msg == null || msg.length() == 0) {
                msg = mHashMap.get("message");//兼容不填写message_en的情形
            }
        }
        // e.g. oldVersion 20 with installed version 18 forces the update; -1 from
        // getAppVersionCode never forces. Non-numeric values make Integer.valueOf throw
        // NumberFormatException.
        boolean isForceUpdate = false;
        if (mHashMap.containsKey("oldVersion") && mHashMap.get("oldVersion") != null) {
            int oldVersion = Integer.valueOf(mHashMap.get("oldVersion"));
            int localVersion = AppTool.getAppVersionCode(activity);
            if (localVersion != -1 && localVersion <= oldVersion) {
                isForceUpdate = true;
            }
        }
        // Without "day" the delay is 0, so a repeat prompt is never held back; values outside 0 to
        // 30 become 7.
        int cacheDay = 0;
        if (mHashMap.containsKey("day") && mHashMap.get("day") != null) {
            cacheDay = Integer.valueOf(mHashMap.get("day"));
            if (cacheDay > 30 || cacheDay < 0) {
                cacheDay = 7;
            }
        }
        // A higher version than the stored one is saved and always prompted; the same or an older
        // one is held back inside the delay. Without "version" the prompt always shows.
        if (mHashMap.containsKey("version") && mHashMap.get("version") != null) {
            int version = Integer.valueOf(mHashMap.get("version"));
            int serverVersion = ServerVersion.getServerVersion(activity);
            if (serverVersion < version) {//版本更新,提示更新
                ServerVersion.setServerVersion(activity, version);
            } else {
                long cacheTime = TimeCache.getVersionTime(activity);
                long now = System.currentTimeMillis() / 1000;
                // Times are in seconds, e.g. cacheDay 7 is 604800 s, so a prompt shown 3 days
                // (259200 s) ago gives a negative value and returns unless forced.
                if (now - cacheTime - cacheDay * 86400 < 0 && !isForceUpdate) {
                    return;
                }
            }
        }
        showDialog(activity, isForceUpdate, msg);
    }

    /**
     * 弹框提示新版本
     */
    private static void showDialog(final Activity activity, boolean isForceUpdate, String msg) {
        final DialogFragmentTwoButton dialogFragmentTwoButton = new DialogFragmentTwoButton();
        if (isForceUpdate && NetUtil.isWifi(activity)) {
            dialogFragmentTwoButton.setContent(activity.getString(R.string.about_update_force_content));
            dialogFragmentTwoButton.setCancelable(false);
        } else {
            dialogFragmentTwoButton.setTitle(activity.getString(R.string.about_update_tip));
            dialogFragmentTwoButton.setContent(msg);
            dialogFragmentTwoButton.setLeftButtonText(activity.getString(R.string.about_update_not_now));
        }
        dialogFragmentTwoButton.setRightButtonText(activity.getString(R.string.about_update_now));
        dialogFragmentTwoButton.setOnTwoButtonClickListener(new DialogFragmentTwoButton.OnTwoButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
            }

            @Override
            public void onRightButtonClick(View v) {
                // Reads the static updateInfos at click time, so it uses the latest stored map.
                if (updateInfos != null && updateInfos.size() > 0) {
                    File downloadedFile = mZenlavexUpdateAgent.downloadedFile(updateInfos);
                    // Reuses the file only when it exists, its name starts with the version plus
                    // "_" (e.g. "25_"), and AppDownloadCache marks the download finished;
                    // otherwise it downloads again.
                    if (downloadedFile != null && downloadedFile.exists() && downloadedFile.getName().startsWith(updateInfos.get("version") + "_") &&
                            AppDownloadCache.getFinish(activity)) {
                        mZenlavexUpdateAgent.startInstall(activity, downloadedFile);
                    } else {
                        mZenlavexUpdateAgent.startDownload(activity, updateInfos);
                    }
                }
            }
        });
        try {
            // Saved before showing, so the delay check counts this prompt even if show() throws.
            TimeCache.saveVersionTime(activity);
            dialogFragmentTwoButton.show(activity.getFragmentManager(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * updateInfos
     */
    private static HashMap<String, String> updateInfos = new HashMap<>();

    /**
     * 现在去检测更新
     *
     * @param activity activity
     * @param mHashMap mHashMap
     */
    public static void showZenlavexUpdateTipsDialogNow(final Activity activity,
                                                     HashMap<String, String> mHashMap) {
        // Updates the stored server version like the normal path but never forces and ignores the
        // day delay.
        if (mZenlavexUpdateAgent == null) {
            mZenlavexUpdateAgent = ZenlavexUpdateAgent.getInstance(activity);
        }
        if (mHashMap != null && mHashMap.size() > 0) {
            updateInfos = mHashMap;
        }
        String msg;
        if (PhoneUtil.isCN(activity)) {
            msg = mHashMap.get("message");
        } else {
            msg = mHashMap.get("message_en");
            if (msg == null || msg.length() == 0) {
                msg = mHashMap.get("message");//兼容不填写message_en的情形
            }
        }
        if (mHashMap.containsKey("version") && mHashMap.get("version") != null) {
            int version = Integer.valueOf(mHashMap.get("version"));
            int serverVersion = ServerVersion.getServerVersion(activity);
            if (serverVersion < version) {//版本更新,提示更新
                ServerVersion.setServerVersion(activity, version);
            }
        }
        // Always the cancelable form with the server message and a "not now" button.
        showDialog(activity, false, msg);
    }

}
