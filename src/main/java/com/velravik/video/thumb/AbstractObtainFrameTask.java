/*
 * Base for frame-grabbing tasks that a BaseObtainFrameTaskManager queues and tracks. A task's
 * identity is its tag: equals matches two tasks with equal non-null tags, which lets the manager
 * find an earlier task for the same tag in its list. Subclasses supply running state, handling of
 * incoming frame data, update notification and release.
 */
package com.velravik.video.thumb;

public abstract class AbstractObtainFrameTask<T extends AbstractObtainFrameTask<T>> implements Runnable {
    protected String mTag;
    protected BaseObtainFrameTaskManager<T> mTaskManager;

    public String getTag() {
        return mTag;
    }

    public void setTag(String tag) {
        mTag = tag;
    }

    public void setTaskManager(BaseObtainFrameTaskManager<T> taskManager) {
        mTaskManager = taskManager;
    }

    public BaseObtainFrameTaskManager<T> getTaskManager(){
        return mTaskManager;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals = false;
        // Only the other task's tag is checked for null, so a task with a null tag never equals
        // anything, not even another task with a null tag.
        if (obj != null && obj instanceof AbstractObtainFrameTask) {
            String tag = ((AbstractObtainFrameTask) obj).getTag();
            if (tag != null) {
                equals = tag.equals(getTag());
            }
        }
        return equals;
    }

    public abstract void notifyToUpdate(String tag);

    public abstract boolean isRunning();

    public abstract void release();

    public abstract boolean handlerData(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data);
}
