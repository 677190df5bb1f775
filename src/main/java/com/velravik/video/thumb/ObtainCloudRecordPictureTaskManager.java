/*
 * Process-wide manager for cloud record thumbnail tasks, reached through getInstance or replaced
 * through setSingleInstance. Its overrides pass straight to the base class. release only clears
 * the task list and leaves running tasks and the executor as they are.
 */
package com.velravik.video.thumb;

public class ObtainCloudRecordPictureTaskManager extends BaseObtainFrameTaskManager<ObtainCloudRecordPictureTask> {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ObtainCloudRecordPictureTaskManager mInstance;

    private ObtainCloudRecordPictureTaskManager(){}

    public static ObtainCloudRecordPictureTaskManager getInstance() {
        if (mInstance == null) {
            synchronized (ObtainCloudRecordPictureTaskManager.class) {
                if (mInstance == null) {
                    mInstance = new ObtainCloudRecordPictureTaskManager();
                }
            }
        }
        return mInstance;
    }

    public static void setSingleInstance(ObtainCloudRecordPictureTaskManager taskManager) {
        ObtainCloudRecordPictureTaskManager.mInstance = taskManager;
    }


    @Override
    public void setMaxSize(int mMaxSize) {
        super.setMaxSize(mMaxSize);
    }

    @Override
    public void executorTask(ObtainCloudRecordPictureTask task) {
        super.executorTask(task);
    }

    @Override
    public boolean taskExecuteOver(ObtainCloudRecordPictureTask task) {
        return super.taskExecuteOver(task);
    }

    @Override
    public void release() {
        if (mRunningTaskList != null) {
            mRunningTaskList.clear();
        }
    }

    public static class Builder {
        private int maxSize;

        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        /**
         * The built manager is separate from the shared one until it is passed to
         * setSingleInstance. If setMaxSize was never called, maxSize stays 0.
         */
        public ObtainCloudRecordPictureTaskManager builder() {
            ObtainCloudRecordPictureTaskManager recordPictureTaskManager = new ObtainCloudRecordPictureTaskManager();
            recordPictureTaskManager.setMaxSize(this.maxSize);
            return recordPictureTaskManager;
        }
    }
}
