/*
 * Keeps a list of submitted tasks and hands them to a lazily created LruDequeExecutor. A
 * submission whose tag matches a task that is still running is dropped. A matching task that is
 * not running is replaced by the new one at the end of the list. Tasks leave the list through
 * taskExecuteOver when they finish.
 */
package com.velravik.video.thumb;

import java.util.concurrent.CopyOnWriteArrayList;

public class BaseObtainFrameTaskManager<T extends AbstractObtainFrameTask<T>> {
    public static final String TAG = BaseObtainFrameTaskManager.class.getSimpleName();
    private static final int DEFAULT_MAX_TASK_SIZE = 3;
    public LruDequeExecutor mExecutor;

    private int mMaxSize = DEFAULT_MAX_TASK_SIZE;
    public CopyOnWriteArrayList<T> mRunningTaskList = new CopyOnWriteArrayList<>();

    public void setMaxSize(final int maxSize) {
        this.mMaxSize = maxSize;
    }

    /**
     * Synchronized so that the contains, indexOf and remove steps see one list state. The task
     * gets this manager first, so it can call taskExecuteOver later.
     */
    public synchronized void executorTask(T task) {
        task.setTaskManager(this);
        if (mRunningTaskList == null) {
            mRunningTaskList = new CopyOnWriteArrayList<>();
        }
        if (mRunningTaskList.contains(task)) {
            int index = mRunningTaskList.indexOf(task);
            if (!mRunningTaskList.get(index).isRunning()) {
                mRunningTaskList.remove(index);
                mRunningTaskList.add(task);
            } else {
                return;
            }
        } else {
            mRunningTaskList.add(task);
        }
        if (mExecutor == null) {
            mExecutor = new LruDequeExecutor();
        }
        mExecutor.execute(task);
    }

    public boolean taskExecuteOver(final T task) {
        // Removal goes through the tag-based equals, so it removes the first entry with the same
        // tag, even if that entry is a different object.
        return mRunningTaskList != null ? mRunningTaskList.remove(task) : false;
    }

    public void release() {
        if (mRunningTaskList != null) {
            mRunningTaskList.clear();
        }
    }
}
