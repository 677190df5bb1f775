/*
 * Base for firmware update tasks run as Runnables: it derives the local firmware file path from
 * the task option and sends state changes to an ARomUpdateCallback keyed by the device id.
 * Subclasses check the file with checkFirmwareExist and checkFirmwareMd5, then report through
 * callOnProgress, callOnSuccess and callOnFail. The static isTestData flag makes both checks
 * return false and, in UpdateRunnable, swaps the device upload for a simulated one.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import android.os.Environment;
import android.util.Log;

import com.velravik.video.sdk.utils.MD5Util;

import java.io.File;
import java.io.IOException;

public abstract class TaskHandler implements Runnable {
    protected static final String TAG = "TaskHandler";
    protected static boolean isTestData = false ;//开发测试使用
    static protected final String SUFFIX = ".pk2";
    protected RomUpdateTaskOption mTaskOption;
    protected ARomUpdateCallback mCallback;
    /**
     * Default only; the constructor always overwrites it with the task option's downFileDir.
     */
    protected String mDownloadFileDir = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    protected String mFileName;
    protected String mFilePath;

    public TaskHandler(RomUpdateTaskOption taskOption, ARomUpdateCallback callback) {
        this.mTaskOption = taskOption;
        this.mCallback = callback;
        mDownloadFileDir = mTaskOption.downFileDir;
        // For example newestRomVersion "2.1" and fileMd5 "ab12" give "2.1_ab12.pk2", so each
        // version and checksum pair gets its own file in the download directory.
        mFileName = mTaskOption.newestRomVersion + "_"+mTaskOption.fileMd5+ SUFFIX;
        mFilePath = mDownloadFileDir + File.separator + mFileName;
    }

    protected boolean checkFirmwareExist() {
        if (isTestData) {
            return false;
        }
        final File md5File = new File(mFilePath);
        return md5File.exists();
    }

    /**
     * Returns false when the MD5 comparison throws IOException, such as when the file cannot be
     * read, so callers treat that like a mismatch.
     */
    protected boolean checkFirmwareMd5() {
        boolean check = false;
        if (isTestData) {
            return false;
        }
        final File md5File = new File(mFilePath);
        try {
            check = MD5Util.checkMD5(mTaskOption.fileMd5, md5File);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return check;
    }
    public abstract void cancel() ;

    /**
     * Each callOn method does nothing when no callback was given.
     */
    public void callOnSuccess( RomUpdateInfo.RomUpdateState state) {
        Log.v(TAG, "onSuccess " + mCallback);
        if (mCallback != null) {
            Log.v(TAG, "onSuccess: STATE = " + state
                    + " ; objectKey = " + mTaskOption.deviceId);
            mCallback.onSuccess(mTaskOption.deviceId, state);
        }
    }


    public void callOnProgress( RomUpdateInfo.RomUpdateState state,
            long byteCount, long totalSize) {
        Log.v(TAG, "callOnProgress " + mCallback);

        if (mCallback != null) {
            Log.i(TAG, "onProgress: STATE = " + state
                    + " ; objectKey = " + mTaskOption.deviceId
                    + " ; byteCount = " + byteCount
                    + " ; totalSize = " + totalSize);
            mCallback.onProgress(mTaskOption.deviceId, state, byteCount, totalSize);
        }
    }

    public void callOnFail(RomUpdateInfo.RomUpdateState state,
            RomUpdateException error) {
        Log.v(TAG, "callOnFail " + mCallback);

        if (mCallback != null) {
            Log.d(TAG, "onFailure: STATE = " + state
                    + " ; objectKey = " + mTaskOption.deviceId);
            mCallback.onFailure(mTaskOption.deviceId, state, error);
        }
    }


}
