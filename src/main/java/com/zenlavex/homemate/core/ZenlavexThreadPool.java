/*
 * Runs background work on three fixed pools of three threads each: one for socket tasks, one for
 * downloads, and a common pool that handles both JSON and general tasks. A lazily created instance
 * is guarded by double-checked locking on the class. Each submit method logs a null task and
 * returns null instead of a Future, so callers must check the result before using it.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.util.LogUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ZenlavexThreadPool {

    private static final String TAG = "ZenlavexThreadPool";
    private static ZenlavexThreadPool sZenlavexThreadPool;
    /**
     * At most three socket tasks run at once; further tasks wait in the executor's unbounded
     * queue.
     */
    private final ExecutorService mSocketExecutor = Executors.newFixedThreadPool(3);
    private final ExecutorService mCommonExecutor = Executors.newFixedThreadPool(3);
    private final ExecutorService mDownloadExecutor = Executors.newFixedThreadPool(3);

    public static ZenlavexThreadPool getInstance() {
        if (sZenlavexThreadPool == null) {
            synchronized (ZenlavexThreadPool.class) {
                if (sZenlavexThreadPool == null) {
                    sZenlavexThreadPool = new ZenlavexThreadPool();
                }
            }
        }
        return sZenlavexThreadPool;
    }

    public Future<?> submitSocketTask(Runnable task) {
        Future<?> submit = null;
        if (task == null) {
            LogUtil.e(TAG, "submitSocketTask()-task is null.");
        } else {
            submit = mSocketExecutor.submit(task);
        }
        return submit;
    }

    /**
     * Shares mCommonExecutor with submitTask, so JSON and general tasks compete for the same three
     * threads.
     */
    public Future<?> submitJsonTask(Runnable task) {
        Future<?> submit = null;
        if (task == null) {
            LogUtil.e(TAG, "submitJsonTask()-task is null.");
        } else {
            submit = mCommonExecutor.submit(task);
        }
        return submit;
    }

    public Future<?> submitTask(Runnable task) {
        Future<?> submit = null;
        if (task == null) {
            LogUtil.e(TAG, "submitTask()-task is null.");
        } else {
            submit = mCommonExecutor.submit(task);
        }
        return submit;
    }

    public Future<?> submitDownloadTask(Runnable task) {
        Future<?> submit = null;
        if (task == null) {
            LogUtil.e(TAG, "submitDownloadTask()-task is null.");
        } else {
            submit = mDownloadExecutor.submit(task);
        }
        return submit;
    }

}
