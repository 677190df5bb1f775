/*
 * Runs firmware updates for one user, keyed by device id in mRomUpdateInfos, so each device has at
 * most one running update. romUpdate starts a DownloadTask on a cached thread pool. Its
 * TaskCallback moves every report to the main thread and drops it once the device's handler is
 * cancelled. It also chains the stages: DOWNLOAD_COMPLETE starts an UpdateRunnable that shares one
 * single-permit semaphore, and UPLOAD_COMPLETE starts a one-second wait loop that polls the cloud
 * version. An entry leaves the map on failure, UPDATE_SUCCESS, timeout or cancel, and the device
 * can then be started again.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.CheckDeviceRomVersionResult;
import com.zenlavex.homemate.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 一个用户的固件升级：每个设备先下载固件文件（已下载且MD5相符就不再下载），再用UpdateRunnable上传到设备，
 * 然后等设备重启：每秒报告WAITING_FOR_UPDATE，每5秒向云端查设备的固件版本，为新版本时报告UPDATE_SUCCESS。
 * 同一时间只向一个设备上传。回调都在主线程。
 */
public class RomUpdateManager {
    private static final String TAG = RomUpdateManager.class.getSimpleName();
    private static final long WAIT_TICK = 1000L;
    /**
     * At a one-second tick this means the version is checked every 5 seconds.
     */
    private static final int CHECK_EVERY_TICKS = 5;

    private final String mUserId;
    private final String mDownFileDir;
    /**
     * Guarded by this object's monitor. Every access goes through a synchronized method or block.
     */
    private final Map<String, RomUpdateInfo> mRomUpdateInfos = new HashMap<String, RomUpdateInfo>();
    /**
     * A single permit shared by every UpdateRunnable this manager starts.
     */
    private final Semaphore mUploadSemaphore = new Semaphore(1);
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Every callback to the client, and the wait loop, runs through this handler on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public RomUpdateManager(Context context, String userId, String downFileDir) {
        mUserId = userId;
        mDownFileDir = downFileDir;
    }

    /**
     * 开始升级设备的固件
     *
     * @return true表示该设备已经有升级任务，这次不再开始
     */
    public synchronized boolean romUpdate(RomCheckInfo romCheckInfo, ARomUpdateCallback callback) {
        String deviceId = romCheckInfo.getDeviceId();
        // The check and the put below happen under the same lock, so two concurrent calls for one
        // device cannot both start.
        if (mRomUpdateInfos.containsKey(deviceId)) {
            LogUtil.d(TAG, "romUpdate()-" + deviceId + " is updating");
            // True means nothing new was started. The running entry can be looked up with
            // getRomUpdateInfoByDeviceId.
            return true;
        }
        RomUpdateTaskOption option = new RomUpdateTaskOption();
        option.deviceId = deviceId;
        option.downFileDir = mDownFileDir;
        option.newestRomVersion = romCheckInfo.getNewestRomVersion();
        option.fileMd5 = romCheckInfo.getMd5();
        RomUpdateInfo info = new RomUpdateInfo();
        info.deviceId = deviceId;
        info.handler = new RomUpdateHandler(this, info);
        mRomUpdateInfos.put(deviceId, info);
        TaskCallback taskCallback = new TaskCallback(info, option, callback);
        DownloadTask downloadTask = new DownloadTask(option, romCheckInfo.getDownloadUrl(), taskCallback);
        // The handler holds the download task first. TaskCallback swaps in the upload task later,
        // so cancel always reaches the running stage.
        info.handler.setTask(downloadTask);
        mExecutor.execute(downloadTask);
        LogUtil.d(TAG, "romUpdate()-user:" + mUserId + ",device:" + deviceId + ",version:" + option.newestRomVersion);
        return false;
    }

    public synchronized RomUpdateInfo getRomUpdateInfoByDeviceId(String deviceId) {
        return mRomUpdateInfos.get(deviceId);
    }

    public void stopAllRomUpdate() {
        List<RomUpdateInfo> infos;
        synchronized (this) {
            // The values are copied under the lock because each cancel calls remove, which would
            // change the map during iteration.
            infos = new ArrayList<RomUpdateInfo>(mRomUpdateInfos.values());
        }
        for (RomUpdateInfo info : infos) {
            info.handler.cancel();
        }
    }

    synchronized void remove(RomUpdateInfo info) {
        // The identity check stops a stale handler or a late report from an earlier update from
        // removing a newer entry for the same device.
        if (mRomUpdateInfos.get(info.deviceId) == info) {
            mRomUpdateInfos.remove(info.deviceId);
        }
    }

    /**
     * 把下载、上传任务的回调转到主线程，并接着做下一步：下载完上传，上传完等设备升级
     */
    private class TaskCallback extends ARomUpdateCallback {
        private final RomUpdateInfo mInfo;
        private final RomUpdateTaskOption mOption;
        private final ARomUpdateCallback mCallback;
        /**
         * Set when the upload starts. The wait loop reads its mUpdateTime to bound the wait.
         */
        private UpdateRunnable mUpdateRunnable;
        /**
         * Ticks since UPLOAD_COMPLETE, reset to 0 whenever the wait starts.
         */
        private int mWaitTicks;

        TaskCallback(RomUpdateInfo info, RomUpdateTaskOption option, ARomUpdateCallback callback) {
            mInfo = info;
            mOption = option;
            mCallback = callback;
        }

        @Override
        public void onSuccess(final String devId, final RomUpdateInfo.RomUpdateState romUpdateState) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked on the main thread when the post runs, so reports queued before a
                    // cancel but delivered after it are also dropped.
                    if (mInfo.handler.isCancelled()) {
                        return;
                    }
                    mInfo.state = romUpdateState;
                    if (romUpdateState == RomUpdateInfo.RomUpdateState.UPDATE_SUCCESS) {
                        // The entry is removed before the client is told, so the client may
                        // restart the same device from inside onSuccess.
                        remove(mInfo);
                    }
                    mCallback.onSuccess(devId, romUpdateState);
                    if (romUpdateState == RomUpdateInfo.RomUpdateState.DOWNLOAD_COMPLETE) {
                        // The upload begins only after the client has seen DOWNLOAD_COMPLETE.
                        mUpdateRunnable = new UpdateRunnable(mOption, TaskCallback.this);
                        mUpdateRunnable.setSemaphore(mUploadSemaphore);
                        mInfo.handler.setTask(mUpdateRunnable);
                        mExecutor.execute(mUpdateRunnable);
                    } else if (romUpdateState == RomUpdateInfo.RomUpdateState.UPLOAD_COMPLETE) {
                        mWaitTicks = 0;
                        // The first tick fires one second after the upload completes.
                        mMainHandler.postDelayed(mWaitRunnable, WAIT_TICK);
                    }
                }
            });
        }

        @Override
        public void onProgress(final String devId, final RomUpdateInfo.RomUpdateState romUpdateState, final long progress, final long total) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mInfo.handler.isCancelled()) {
                        mInfo.state = romUpdateState;
                        mCallback.onProgress(devId, romUpdateState, progress, total);
                    }
                }
            });
        }

        @Override
        public void onFailure(final String devId, final RomUpdateInfo.RomUpdateState romUpdateState, final RomUpdateException exception) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!mInfo.handler.isCancelled()) {
                        mInfo.state = romUpdateState;
                        // A failure frees the device id before the client hears of it.
                        remove(mInfo);
                        mCallback.onFailure(devId, romUpdateState, exception);
                    }
                }
            });
        }

        /**
         * 等设备重启升级，最多等上传后预计时间的两倍
         */
        private final Runnable mWaitRunnable = new Runnable() {
            @Override
            public void run() {
                // Not reposting ends the loop. That happens once success arrives from
                // checkRomVersion or the handler is cancelled.
                if (mInfo.handler.isCancelled() || mInfo.state == RomUpdateInfo.RomUpdateState.UPDATE_SUCCESS) {
                    return;
                }
                mWaitTicks++;
                long waited = mWaitTicks * WAIT_TICK;
                // For example, with mUpdateTime 60000, ticks 1 to 120 report WAITING_FOR_UPDATE
                // with waited 1000 to 120000. Tick 121 gives 121000, which is over 120000, so it
                // reports UPDATE_TIMEOUT with code -1.
                if (waited > 2 * mUpdateRunnable.mUpdateTime) {
                    remove(mInfo);
                    mCallback.onFailure(mOption.deviceId, RomUpdateInfo.RomUpdateState.UPDATE_TIMEOUT, new RomUpdateException(-1));
                    return;
                }
                mInfo.state = RomUpdateInfo.RomUpdateState.WAITING_FOR_UPDATE;
                mCallback.onProgress(mOption.deviceId, RomUpdateInfo.RomUpdateState.WAITING_FOR_UPDATE, waited, mUpdateRunnable.mUpdateTime);
                // The check runs on ticks 5, 10, 15 and so on.
                if (mWaitTicks % CHECK_EVERY_TICKS == 0) {
                    checkRomVersion();
                }
                mMainHandler.postDelayed(this, WAIT_TICK);
            }
        };

        private void checkRomVersion() {
            Session session = Session.getSession();
            // Without a session this check is skipped. The loop keeps running and tries again 5
            // ticks later.
            if (session == null) {
                return;
            }
            session.checkDeviceRomVersion(0, Collections.singletonList(mOption.deviceId), 1, 1, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult platformResult) {
                    for (RomCheckInfo romCheckInfo : ((CheckDeviceRomVersionResult) platformResult).getRomCheckInfoList()) {
                        // Success is reported only when the device's current version equals the
                        // version this update installs. A null target never matches.
                        if (mOption.deviceId.equals(romCheckInfo.getDeviceId())
                                && mOption.newestRomVersion != null && mOption.newestRomVersion.equals(romCheckInfo.getCurrentRomVersion())) {
                            // Going through onSuccess posts the report to the main thread, where
                            // the cancel check and map removal apply.
                            TaskCallback.this.onSuccess(mOption.deviceId, RomUpdateInfo.RomUpdateState.UPDATE_SUCCESS);
                        }
                    }
                }

                // Check failures are ignored, so the loop keeps polling until success or timeout.
                @Override
                public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                }

                @Override
                public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                }
            });
        }
    }

    /**
     * 把固件文件下载到downFileDir，文件名由版本和MD5组成；MD5不符算下载失败
     */
    private static class DownloadTask extends TaskHandler {
        private final String mUrl;
        private volatile boolean isCancelled = false;

        DownloadTask(RomUpdateTaskOption taskOption, String url, ARomUpdateCallback callback) {
            super(taskOption, callback);
            mUrl = url;
        }

        @Override
        public void run() {
            // An existing file whose MD5 matches is reported as downloaded without touching the
            // network.
            if (checkFirmwareExist() && checkFirmwareMd5()) {
                callOnSuccess(RomUpdateInfo.RomUpdateState.DOWNLOAD_COMPLETE);
                return;
            }
            File file = new File(mFilePath);
            // Writing to a ".tmp" sibling keeps a partial download from sitting at the final path.
            File tempFile = new File(mFilePath + ".tmp");
            try {
                URLConnection connection = new URL(mUrl).openConnection();
                // This is -1 when the server sends no length, and it is passed on as total in
                // progress reports.
                long total = connection.getContentLength();
                tempFile.getParentFile().mkdirs();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tempFile)) {
                    byte[] buffer = new byte[16 * 1024];
                    // The cancel flag is checked before each read. The loop ends at end of stream
                    // or once cancel has been called.
                    for (int n; !isCancelled && (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // Progress is reported after every chunk of up to 16 KB, from the worker
                        // thread. TaskCallback moves it to the main thread.
                        callOnProgress(RomUpdateInfo.RomUpdateState.DOWNLOAD_ING, done, total);
                    }
                }
                // The old final file is deleted before the rename so it cannot block it. A
                // leftover stale file is never reused.
                file.delete();
                // A cancelled download deletes its partial file and sends no callback.
                if (isCancelled) {
                    tempFile.delete();
                    return;
                }
                if (!tempFile.renameTo(file)) {
                    throw new IOException("rename " + tempFile + " to " + file + " failed");
                }
            } catch (IOException e) {
                // Every IO error, including a failed rename, deletes the temp file and reports
                // DOWNLOAD_FAIL with code -1.
                e.printStackTrace();
                tempFile.delete();
                callOnFail(RomUpdateInfo.RomUpdateState.DOWNLOAD_FAIL, new RomUpdateException(-1));
                return;
            }
            // The renamed file is checked again. A mismatch deletes it and reports code -2, so the
            // next attempt downloads afresh.
            if (checkFirmwareMd5()) {
                callOnSuccess(RomUpdateInfo.RomUpdateState.DOWNLOAD_COMPLETE);
            } else {
                file.delete();
                callOnFail(RomUpdateInfo.RomUpdateState.DOWNLOAD_FAIL, new RomUpdateException(-2));
            }
        }

        @Override
        public void cancel() {
            // Only the read loop sees this flag, so a read already in progress finishes first.
            isCancelled = true;
        }
    }
}
