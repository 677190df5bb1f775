/*
 * Simulates a firmware upload for test mode: it takes the same semaphore as a real upload on the
 * caller's thread, then a new thread reports progress and completion before releasing it.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import android.os.SystemClock;

/**
 * 测试上传调用。模拟上传
 */

public class TestUploadHelper implements Runnable {

    UpdateRunnable mUpdateRunnable;

    public void test(UpdateRunnable updateRunnable) {
        mUpdateRunnable = updateRunnable;

        try {
            // Blocks until a permit is free; if interrupted it still waits, then restores the
            // interrupt flag.
            updateRunnable.mSemaphore.acquire();
        } catch (InterruptedException e) {
            updateRunnable.mSemaphore.acquireUninterruptibly();
            Thread.currentThread().interrupt();
        }
        updateRunnable.state = RomUpdateInfo.RomUpdateState.WAITING_FOR_UPLOAD;
        updateRunnable.callOnProgress(updateRunnable.state, 0, 0);
        new Thread(this).start();
    }

    @Override
    public void run() {
         // 30000 in steps of 1000 with 500 ms sleeps gives 30 progress callbacks over about 15
         // seconds.
         int totalSize = 30000;
        int currentSize = 0;
        int len = 1000;
        while (currentSize < totalSize) {
            currentSize = currentSize + len;
            mUpdateRunnable.state = RomUpdateInfo.RomUpdateState.UPLOAD_ING;
            mUpdateRunnable.callOnProgress(mUpdateRunnable.state, currentSize, totalSize);
            SystemClock.sleep(500);
        }

        int waitTime = 6000;
        // Fixed wait time handed to the caller in place of a device estimate.
        mUpdateRunnable.mUpdateTime = waitTime;
        mUpdateRunnable.state = RomUpdateInfo.RomUpdateState.UPLOAD_COMPLETE;
        mUpdateRunnable.callOnSuccess(mUpdateRunnable.state);
        mUpdateRunnable.mSemaphore.release();
    }
}
