package com.velravik.cloud.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.velravik.cloud.database.util.DBService;
import com.velravik.cloud.utils.LogUtil;
import com.velravik.cloud.utils.OssManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The transfer queue that DownService and UploadService share: one file at a time, its state in
 * the cloud_transport table (0 waiting, 1 running, 2 paused or failed, 3 done), and each step told
 * to TransportListFragment by a broadcast: "state" (start, progress, complete, fail, delete),
 * "local_id", and with progress "progress" and "total_size" (bytes) and "rate" (KB/s).
 */
public abstract class BaseTransportService<T> extends Service {
    private static final String TAG = "BaseTransportService";
    static final int WAITING = 0, RUNNING = 1, PAUSED = 2, DONE = 3;

    private final String mBroadcastAction;
    private final LinkedList<Long> mQueue = new LinkedList<>();
    private final Map<Long, T> mTasks = new HashMap<>();
    private final Set<Long> mCancelled = Collections.synchronizedSet(new HashSet<Long>());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Long mRunning;

    /**
     * The blocking part of a transfer, run off the main thread.
     */
    interface Transfer {
        boolean run(OssManager.ProgressListener listener) throws Exception;
    }

    BaseTransportService(String broadcastAction) {
        mBroadcastAction = broadcastAction;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        mExecutor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Starts the file's transfer now; the step that ends it calls finish.
     */
    abstract void start(long localId, T task);

    /**
     * The file's transfer was deleted.
     */
    abstract void onDeleted(long localId, T task);

    void enqueue(long localId, T task) {
        mCancelled.remove(localId);
        mTasks.put(localId, task);
        if (!mQueue.contains(localId) && !Long.valueOf(localId).equals(mRunning)) {
            mQueue.add(localId);
        }
        next();
    }

    void cancel(long localId) {
        if (mQueue.remove(localId)) {
            DBService.updateTransportState(localId, PAUSED, 0);
            broadcast("fail", localId, 0, 0, 0);
        } else if (Long.valueOf(localId).equals(mRunning)) {
            mCancelled.add(localId);
        }
    }

    void cancelAll() {
        for (Long localId : new LinkedList<>(mQueue)) {
            cancel(localId);
        }
        if (mRunning != null) {
            mCancelled.add(mRunning);
        }
    }

    void delete(List<Long> localIds) {
        for (Long localId : localIds) {
            cancel(localId);
            DBService.deleteTransport(localId);
            onDeleted(localId, mTasks.remove(localId));
            broadcast("delete", localId, 0, 0, 0);
        }
    }

    boolean isCancelled(long localId) {
        return mCancelled.contains(localId);
    }

    /**
     * Runs the transfer off the main thread with progress broadcasts, then back on the main
     * thread done.run() if the whole file went through, or else finishes the file as failed.
     */
    void transfer(final long localId, final Transfer transfer, final Runnable done) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final long begin = System.currentTimeMillis();
                boolean ok;
                try {
                    ok = transfer.run(new OssManager.ProgressListener() {
                        private int mPercent = -1;

                        @Override
                        public boolean onProgress(long transferred, long total) {
                            int percent = total > 0 ? (int) (transferred * 100 / total) : 0;
                            if (percent != mPercent) {
                                mPercent = percent;
                                long ms = Math.max(1, System.currentTimeMillis() - begin);
                                broadcast("progress", localId, transferred, total, (int) (transferred * 1000 / 1024 / ms));
                            }
                            return !isCancelled(localId);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.e(TAG, "transfer of " + localId + " failed: " + e);
                    ok = false;
                }
                final boolean whole = ok;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (whole && !isCancelled(localId)) {
                            done.run();
                        } else {
                            finish(localId, false, 0);
                        }
                    }
                });
            }
        });
    }

    /**
     * Ends the running file's transfer and starts the next one.
     */
    void finish(long localId, boolean ok, long size) {
        DBService.updateTransportState(localId, ok ? DONE : PAUSED, ok ? size : 0);
        broadcast(ok ? "complete" : "fail", localId, 0, 0, 0);
        mCancelled.remove(localId);
        mTasks.remove(localId);
        mRunning = null;
        next();
    }

    void broadcast(String state, long localId, long progress, long totalSize, int rate) {
        Intent intent = new Intent(mBroadcastAction);
        intent.putExtra("state", state);
        intent.putExtra("local_id", localId);
        intent.putExtra("progress", progress);
        intent.putExtra("total_size", totalSize);
        intent.putExtra("rate", rate);
        sendBroadcast(intent);
    }

    private void next() {
        if (mRunning != null) {
            return;
        }
        Long localId = mQueue.poll();
        if (localId == null) {
            stopSelf();
            return;
        }
        mRunning = localId;
        DBService.updateTransportState(localId, RUNNING, 0);
        broadcast("start", localId, 0, 0, 0);
        start(localId, mTasks.get(localId));
    }
}
