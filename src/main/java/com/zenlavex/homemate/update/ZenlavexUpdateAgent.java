/*
 * Runs the app update flow as one application-wide instance. update() fetches the update JSON on a
 * background thread. It keeps the result only when its "version" is above the installed version
 * code, and then shows a tips dialog on the main thread. The dialog side calls startDownload(),
 * which saves the package under a name starting with the version. The shared listener then updates
 * the notification and the finish flag and launches the installer. isDownloading keeps a second
 * download from starting while one runs.
 */
package com.zenlavex.homemate.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yolanda.nohttp.NoHttp;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.logcat.LogcatHelper;
import com.zenlavex.homemate.sharedPreferences.AppDownloadCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.HttpTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 应用升级：从服务器取升级信息（json，见UpdateUrlConstant），比本地新时提示；下载安装包，进度显示在通知栏，
 * 下载完成后安装。升级信息的"url"为安装包地址，"version"为新版本号。
 */
public class ZenlavexUpdateAgent {
    private static final String TAG = ZenlavexUpdateAgent.class.getSimpleName();
    private static final int DOWNLOAD_WHAT = 1;
    private static ZenlavexUpdateAgent sZenlavexUpdateAgent;
    private final Context mContext;
    /**
     * Set in startDownload() and cleared in onFinish() and onDownloadError(), the only places that
     * end a download.
     */
    private boolean isDownloading;

    private final ZenlavexDownloadListener mDownloadListener = new ZenlavexDownloadListener() {
        @Override
        public void onDownloading() {
            ToastUtil.showToast(R.string.about_update_downloading);
        }

        @Override
        public void onStart(int what, long fileCount) {
            // The first notification shows progress 0 until onProgress() reports more.
            UpdateNotificationUtils.showNotification(mContext, 0, mContext.getString(R.string.about_update_notification_title));
        }

        @Override
        public void onProgress(int what, int progress, long fileCount) {
            UpdateNotificationUtils.showNotification(mContext, progress, mContext.getString(R.string.about_update_notification_title));
        }

        @Override
        public void onFinish(int what, String filePath) {
            LogUtil.d(TAG, "onFinish()-" + filePath);
            isDownloading = false;
            // Marked finished before the installer starts, so the flag holds even if the install
            // is cancelled.
            AppDownloadCache.setFinish(mContext, true);
            UpdateNotificationUtils.cancelNotification(mContext);
            UpdateNotificationUtils.showNotification(mContext, mContext.getString(R.string.about_update_download_finish));
            startInstall(mContext, new File(filePath));
        }

        @Override
        public void onDownloadError(int what, Exception exception) {
            LogUtil.e(TAG, "onDownloadError()-" + exception);
            // The finish flag stays false, set that way in startDownload(), so a failed partial
            // package is never reported as finished.
            isDownloading = false;
            UpdateNotificationUtils.cancelNotification(mContext);
            UpdateNotificationUtils.showNotification(mContext, mContext.getString(R.string.about_update_download_fail));
        }
    };

    private ZenlavexUpdateAgent(Context context) {
        // The singleton holds only the application context, so it never keeps an activity alive.
        mContext = context.getApplicationContext();
    }

    public static synchronized ZenlavexUpdateAgent getInstance(Context context) {
        if (sZenlavexUpdateAgent == null) {
            sZenlavexUpdateAgent = new ZenlavexUpdateAgent(context);
        }
        return sZenlavexUpdateAgent;
    }

    /**
     * 检查更新：后台取升级信息，版本比本地新时在activity上弹出升级提示
     */
    public void update(final Activity activity) {
        // The update address template gets the server domain put in before the request.
        final String url = String.format(UpdateUrlConstant.getUpdateUrl(mContext), Constant.SERVER_DOMAIN);
        new Thread("update-check") {
            @Override
            public void run() {
                // The HTTP request and parsing run here because networking is not allowed on the
                // main thread.
                final HashMap<String, String> updateInfos = getUpdateInfos(HttpTool.request(url));
                LogUtil.d(TAG, "update()-" + updateInfos);
                // Null covers every case without an update: no response, bad JSON, a bad or
                // missing version, or a version not newer.
                if (updateInfos == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished while the request ran, and a dialog
                        // cannot be shown on a finishing activity.
                        if (!activity.isFinishing()) {
                            ZenlavexUpdateTipsDialogUtils.showZenlavexUpdateTipsDialog(activity, updateInfos);
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * @return 升级信息；没有取到或不比本地新时为null
     */
    private HashMap<String, String> getUpdateInfos(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            HashMap<String, String> updateInfos = new HashMap<>();
            for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every field is kept as a string, whatever its JSON type, for the dialog and
                // download code to read.
                updateInfos.put(key, jsonObject.getString(key));
            }
            String version = updateInfos.get("version");
            // Example: "version" "120" with installed code 118 returns the map; "118" or "abc"
            // returns null, "abc" via NumberFormatException.
            if (version != null && Integer.parseInt(version) > AppTool.getAppVersionCode(mContext)) {
                return updateInfos;
            }
        } catch (JSONException | NumberFormatException e) {
            LogUtil.e(TAG, "getUpdateInfos()-" + e);
        }
        return null;
    }

    /**
     * @return 该版本安装包的下载位置，文件名以"版本号_"开头
     */
    public File downloadedFile(HashMap<String, String> updateInfos) {
        String url = updateInfos.get("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Takes the part after the last '/': url ".../HomeMate.apk" with version 120 gives
        // "120_HomeMate.apk". A url with no '/' is used whole, since lastIndexOf gives -1.
        String name = url.substring(url.lastIndexOf('/') + 1);
        return new File(LogcatHelper.getInstance(mContext).getDir(mContext), updateInfos.get("version") + "_" + name);
    }

    public void startDownload(Activity activity, HashMap<String, String> updateInfos) {
        if (isDownloading) {
            // A second call while downloading only shows the "downloading" toast; updateInfos is
            // not looked at.
            mDownloadListener.onDownloading();
            return;
        }
        File file = downloadedFile(updateInfos);
        if (file == null) {
            return;
        }
        isDownloading = true;
        // Cleared before starting, so a finished flag from an older package cannot stand for this
        // one.
        AppDownloadCache.setFinish(mContext, false);
        NoHttp.download(DOWNLOAD_WHAT, updateInfos.get("url"), file, mDownloadListener);
    }

    public void startInstall(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        // Needed because the context may be the application context, which cannot start an
        // activity without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
