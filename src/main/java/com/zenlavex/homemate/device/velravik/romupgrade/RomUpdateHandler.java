/*
 * Cancels one device's update. The flag makes TaskCallback drop later reports and stop the wait
 * loop. The current stage task is cancelled, and the entry is removed so romUpdate accepts the
 * device again.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

/**
 * 控制一个设备的固件升级：取消后不再有回调，正在下载的停止下载，该设备可以重新开始升级
 */
public class RomUpdateHandler {
    private final RomUpdateManager mManager;
    private final RomUpdateInfo mInfo;
    private volatile TaskHandler mTask;
    private volatile boolean isCancelled = false;

    RomUpdateHandler(RomUpdateManager manager, RomUpdateInfo info) {
        mManager = manager;
        mInfo = info;
    }

    void setTask(TaskHandler task) {
        mTask = task;
    }

    boolean isCancelled() {
        return isCancelled;
    }

    public void cancel() {
        isCancelled = true;
        if (mTask != null) {
            mTask.cancel();
        }
        // remove drops the entry only if it still maps to this exact info.
        mManager.remove(mInfo);
    }
}
