/*
 * Runs at most two submitted tasks at a time on a thread pool and parks the rest in a deque of
 * eight slots. When the deque is full, the oldest parked task is dropped. Each finished task pulls
 * in the newest parked one, so recent submissions run first.
 */
package com.velravik.video.thumb;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LruDequeExecutor implements Executor {
    private static final int MAX_EXECUTE_ONE_TIME = 2;
    private static final int DEFAULT_SIZE = 8;
    private BlockingDeque<Runnable> mDeque = new LinkedBlockingDeque<Runnable>(DEFAULT_SIZE);
    /**
     * Core size 2 and maximum 3, with an unbounded queue, so the pool stays at its core threads.
     * The concurrency limit itself comes from mRunningCount.
     */
    private ThreadPoolExecutor mExecutor = new ThreadPoolExecutor(MAX_EXECUTE_ONE_TIME, MAX_EXECUTE_ONE_TIME + 1, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private int mRunningCount = 0;

    @Override
    public void execute(final Runnable command) {
        // The wrapper decrements the count and starts the next parked task even when the task
        // throws.
        Runnable mActiveRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    command.run();
                } finally {
                    onTaskFinished();
                }
            }
        };
        // Running tasks are counted under this lock, so a queued task always has a runner.
        synchronized (this) {
            if (mRunningCount < MAX_EXECUTE_ONE_TIME) {
                mRunningCount++;
                mExecutor.execute(mActiveRunnable);
            } else {
                // For example, with eight tasks parked, a ninth one drops the task that was parked
                // earliest.
                if (mDeque.size() == DEFAULT_SIZE) {
                    mDeque.pollFirst();//remove first
                }
                mDeque.offerLast(mActiveRunnable);
            }
        }
    }

    private synchronized void onTaskFinished() {
        mRunningCount--;
        pollLastRunnableIntoPoll();
    }

    public synchronized void pollLastRunnableIntoPoll() {
        // newest queued task runs first
        Runnable mActiveRunnable = mDeque.pollLast();
        if (mActiveRunnable != null) {
            mRunningCount++;
            mExecutor.execute(mActiveRunnable);
        }
    }
}
