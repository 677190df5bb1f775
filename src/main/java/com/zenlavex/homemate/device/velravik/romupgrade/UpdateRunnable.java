/*
 * Uploads one firmware file to a device through DanaRomUpdate, reporting WAITING_FOR_UPLOAD,
 * UPLOAD_ING and then UPLOAD_COMPLETE or an error state through the TaskHandler callbacks. A
 * shared semaphore, set before run, limits concurrent uploads to its permits: run acquires it and
 * release() gives it back along with disconnecting the device. When prepareToUpdate returns 0, run
 * exits with the permit still held, and the outcome arrives later through onProgress or onFailed,
 * which call release().
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import com.velravik.video.jni.DanaRomUpdate;

import java.util.concurrent.Semaphore;

/**
 * 先调connect()和prepareToUpdate()，返回9502时调requestUpdateTime()
 * 获取预计等待时间，如果预计时间等于-1，按3分钟计算，否则按预计剩余时间计算
 */


public class UpdateRunnable extends TaskHandler implements DanaRomUpdate.OnDanaRomUpdateCallback {

    private DanaRomUpdate mRomUpdate;
    /**
     * Shared between tasks by whoever calls setSemaphore; when it is null, uploads are not
     * limited.
     */
    public Semaphore mSemaphore;

    /**
     * Set just before UPLOAD_COMPLETE is reported, so a success callback can read it.
     */
    public long mUpdateTime;

    public RomUpdateInfo.RomUpdateState state;

    public void setSemaphore(Semaphore semaphore) {
        this.mSemaphore = semaphore;
    }

    public UpdateRunnable(RomUpdateTaskOption taskOption, ARomUpdateCallback callback) {
        super(taskOption, callback);
    }

    private void acquireSemaphore() {
        if (mSemaphore != null) {
            try {
                mSemaphore.acquire();
            } catch (InterruptedException e) {
                mSemaphore.acquireUninterruptibly();
                Thread.currentThread().interrupt();
            }
        }
    }

    private void releaseSemaphore() {
        if (mSemaphore != null) {
            mSemaphore.release();
        }
    }


    @Override
    public void run() {
        if (isTestData) {
            TestUploadHelper testUploadHelper = new TestUploadHelper();
            testUploadHelper.test(this);
        } else {
            // Blocks while other tasks hold all permits, before any device work starts.
            acquireSemaphore();

            state = RomUpdateInfo.RomUpdateState.WAITING_FOR_UPLOAD;
            callOnProgress(state, 0, 0);

            // Depends on RomUpdateService.getRomUpdateManager having stored a context first.
            mRomUpdate = new DanaRomUpdate(RomUpdateService.mAppContext, mTaskOption.deviceId);
            mRomUpdate.setRomVersion(mTaskOption.newestRomVersion);
            mRomUpdate.setRomPath(mFilePath);

            mRomUpdate.setUpdateType(DanaRomUpdate.UpdateType.TYPE_FILE);
            mRomUpdate.setUrl("");
            mRomUpdate.setOnDanaRomUpdateCallback(this);
            int Issuc = mRomUpdate.connect();

            if (Issuc == 0) {

                int res = mRomUpdate.prepareToUpdate();
                if (res != 0) {
                    // 9502 is not treated as a failure: the wait time is fetched and the task ends
                    // as a success.
                    if (res == 9502) {
                        long updateWaiteTime = mRomUpdate.requestUpdateTime();
                        handleWaitTime(updateWaiteTime);
                        release();
                    } else {
                        state = RomUpdateInfo.RomUpdateState.UPLOAD_ERROR;
                        RomUpdateException error = new RomUpdateException(res);
                        callOnFail(state, error);
                        release();
                    }
                }

            } else {
                state = RomUpdateInfo.RomUpdateState.UPLOAD_ERROR;
                RomUpdateException error = new RomUpdateException(Issuc);
                callOnFail(state, error);
                release();
            }

        }
    }

    @Override
    public void cancel() {

    }

    /**
     * 设备上报上传状态回调
     *
     * @param uploadSize 已上传
     * @param totalSize  总共需要上传的量
     */
    @Override
    public void onProgress(long uploadSize, long totalSize) {
        state = RomUpdateInfo.RomUpdateState.UPLOAD_ING;
        callOnProgress(state, uploadSize, totalSize);
        // Completion is detected only when the reported size equals the total; the device is then
        // asked for its wait time and released.
        if (uploadSize == totalSize) {
            long updateWaiteTime = mRomUpdate.requestUpdateTime();
            handleWaitTime(updateWaiteTime);
            release();
        }
    }

    @Override
    public void onFailed() {
        state = RomUpdateInfo.RomUpdateState.UPLOAD_FAIL;
        RomUpdateException error = new RomUpdateException(-1);
        callOnFail(state, error);
        release();
    }

    private void handleWaitTime(long updateWaiteTime) {
        mUpdateTime = updateWaiteTime;
        // Both branches report UPLOAD_COMPLETE and only the stored wait time differs, e.g. 45000
        // stays 45000 while -1 becomes 180000.
        if (mUpdateTime != -1) {
            state = RomUpdateInfo.RomUpdateState.UPLOAD_COMPLETE;
            callOnSuccess(state);
        } else {
            int waitTime = 180000;
            mUpdateTime = waitTime;
            state = RomUpdateInfo.RomUpdateState.UPLOAD_COMPLETE;
            callOnSuccess(state);
        }
    }

    private void release() {
        if (mRomUpdate != null) {
            // Resets the device session to idle before disconnecting. The semaphore is released
            // even when mRomUpdate was never created.
            mRomUpdate.setUpdateState(DanaRomUpdate.UpdateState.STATE_IDEL);
            mRomUpdate.disConnect();
        }
        releaseSemaphore();
    }
}
