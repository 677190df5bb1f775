/*
 * Fetches frames of a cloud recording for one push message and decodes them with a pooled decoder.
 * The first decoded frame is saved as that message's thumbnail, then an update broadcast carrying
 * the message id is sent. run skips the work when a thumbnail already exists; otherwise it starts
 * playback through CloudRecordObtainFramesUtil with this task as listener, and frames then arrive
 * in onObtainFrameDatasCallback and go through handlerData. The task ends through release, which
 * returns the decoder, cancels the timeout and removes the task from its manager. This happens
 * after a saved frame, too many unusable frames, a failed request, a mismatched request id or a
 * ten-second timeout.
 */
package com.velravik.video.thumb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.jni.CloudPlayback;
import com.velravik.video.jni.Decoder;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloudplayer.CloudRecordObtainFramesUtil;
import com.velravik.video.sdk.cloudplayer.CloudRecordPlayback;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordObtainFramesListener;

import java.nio.ByteBuffer;

public class ObtainCloudRecordPictureTask extends AbstractObtainFrameTask<ObtainCloudRecordPictureTask> implements OnCloudRecordObtainFramesListener {
    public static final String TAG = ObtainCloudRecordPictureTask.class.getSimpleName();
    public static final String ACTION_UPDATE_RECORD_THUMB = "com.velravik.video.ACTION_UPDATE_RECORD_THUMB";
    public static final String EXTRA_MSG_ID = "msg_id";
    /**
     * The number of unusable frames tolerated: the 101st unusable frame ends the task.
     */
    private static final int MAX_TOLERATE_TRASH_DATA_TIMES = 100;
    private static final int MSG_TOLERATE_TRASH_DATA_TIME = 1;
    /**
     * Milliseconds after playback starts before the timeout handler stops playback and releases
     * the task.
     */
    private static final int MAX_TOLERATE_TRASH_DATA_TIME = 10 * 1000;


    private Decoder mDecoder;
    private long mTimeStamp = -1;
    private int mOffset = -1;
    /**
     * Set at the start of run and cleared wherever the task ends. The manager reads it through
     * isRunning to decide whether a resubmission with the same tag replaces this task.
     */
    private boolean mIsRunning = false;
    private CloudRecordObtainFramesUtil mObtainPicUtil;
    private Context context;
    private int mChannel;
    private PushMsg mMsg;
    private CloudRecordStorageType mMode;
    private String mAccount;
    private String mDeviceId;
    private CloudRecordPlayback mRecordPlayback;
    private int mTrashDataTimes = 0;

    public enum CloudRecordMode {
        STREAM(0), FILE(1);

        int mode;

        CloudRecordMode(int mode) {
            this.mode = mode;
        }

        public int getMode() {
            return this.mode;
        }
    }

    public ObtainCloudRecordPictureTask(Context context, CloudRecordStorageType mode, String account, String CgID, int channel, PushMsg msg) {
        // The message id becomes the tag, so it names the thumbnail file and is the identity the
        // manager compares.
        setTag(msg.getMsgId());
        this.context = context;
        this.mMode = mode;
        this.mMsg = msg;
        this.mAccount = account;
        this.mDeviceId = CgID;
        this.mChannel = channel;

        this.mTrashDataTimes = 0;
        mObtainPicUtil = new CloudRecordObtainFramesUtil();
    }

    @Override
    public void run() {
        mIsRunning = true;
        // Skips the work when a thumbnail file for this message id already exists in the session
        // user's directory.
        boolean willSave = checkWhetherSaveRecordPic(mAccount, getTag(), false);
        if (willSave) {
            if (mObtainPicUtil == null) {
                getTaskManager().taskExecuteOver(this);
                mIsRunning = false;
                return;
            }
            // May block in the pool until a decoder is free, and may return null. In that case
            // handlerData ends the task on the first format-1 frame.
            mDecoder = H264DecoderPoolFactory.getInstance(context).obtainDecoder();
            // Any storage type other than FILE_STORAGE is requested as STREAM_STORAGE.
            mRecordPlayback = mObtainPicUtil.obtainRecordPictureByTimeStampFromPushMsg(getTag()
                    , mMode == CloudRecordStorageType.FILE_STORAGE ? CloudRecordStorageType.FILE_STORAGE : CloudRecordStorageType.STREAM_STORAGE, mDeviceId, mChannel, mMsg, this);

            if (mRecordPlayback == null) {
                release();
                mIsRunning = false;
            } else {
                // The timeout starts only once playback exists, and release removes it.
                mTimeOutHandler.sendEmptyMessageDelayed(MSG_TOLERATE_TRASH_DATA_TIME, MAX_TOLERATE_TRASH_DATA_TIME);
            }
        } else {
            getTaskManager().taskExecuteOver(this);
            mIsRunning = false;
        }
    }

    @Override
    public void onObtainFailed(String reqid) {
        release();
        mIsRunning = false;
    }

    @Override
    public void release() {
        // Synchronized so that the decoder goes back to the pool only once even if release is
        // called from several threads. Every step here tolerates being repeated.
        synchronized (this) {
            if (mDecoder != null) {
                H264DecoderPoolFactory.getInstance(context).returnDecoder(mDecoder);
                mDecoder = null;
            }
            mTimeOutHandler.removeMessages(MSG_TOLERATE_TRASH_DATA_TIME);
            getTaskManager().taskExecuteOver(this);
        }
    }

    @Override
    public void notifyToUpdate(String msgId) {
        Intent intent = new Intent(ACTION_UPDATE_RECORD_THUMB);
        intent.putExtra(EXTRA_MSG_ID, getTag());
        context.sendBroadcast(intent);
    }

    @Override
    public boolean isRunning() {
        return mIsRunning;
    }

    @Override
    public synchronized boolean handlerData(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
        boolean result = false;

        // Only format-1 frames go to the decoder; every other frame counts as unusable.
        if (format == 1) {
            if (mDecoder != null) {
                // The decoder reads from a direct buffer, so each frame is copied into a fresh
                // one.
                ByteBuffer byteBuffer = ByteBuffer.allocateDirect(data.length);
                byteBuffer.put(data);

                mDecoder.consumeNalUnitsFromDirectBuffer(byteBuffer, data.length, timeStamp);
                if (mDecoder.isFrameReady()) {
                    mTrashDataTimes = 0;
                    int bufferSize = -1;
                    int targetWidth = -1;
                    int targetHeight = -1;

                    bufferSize = mDecoder.getOutputByteSize();
                    targetWidth = mDecoder.getWidth();
                    targetHeight = mDecoder.getHeight();

                    // If the size or either dimension is -1, nothing is saved, but the task still
                    // ends below.
                    if (bufferSize != -1 && targetHeight != -1 && targetWidth != -1) {
                        ByteBuffer dataBuff = ByteBuffer.allocateDirect(bufferSize);
                        long decodeLen = mDecoder.decodeFrameToDirectBuffer(dataBuff);
                        if (decodeLen != -1) {
                            dataBuff.position(0);

                            // ARGB_8888 takes 4 bytes per pixel; for example, a 640x360 frame
                            // reads 921600 bytes from dataBuff.
                            Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                            bitmap.copyPixelsFromBuffer(dataBuff);

                            if (bitmap != null) {
                                FileUtil.saveRecordThumb(context, mAccount, getTag(), bitmap);
                                notifyToUpdate(getTag());
                            }

                            byteBuffer.clear();
                            dataBuff.clear();

                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                    }
                    // A ready frame ends the task whether or not the save succeeded.
                    result = true;
                    release();
                    mIsRunning = false;
                } else {
                    mTrashDataTimes++;
                    if (mTrashDataTimes > MAX_TOLERATE_TRASH_DATA_TIMES) {
                        result = true;
                        release();
                        mIsRunning = false;
                    }
                }
            } else {
                result = true;
                release();
                mIsRunning = false;
            }
        } else {
            mTrashDataTimes++;
            if (mTrashDataTimes > MAX_TOLERATE_TRASH_DATA_TIMES) {
                result = true;
                release();
                mIsRunning = false;
            }
        }
        return result;
    }

    /**
     * 每个消息最多保存一张图片;
     */
    private boolean checkWhetherSaveRecordPic(String account, String fileName, boolean getPicCount) {
        // An empty name always leads to a save. Otherwise a save happens only when no thumbnail
        // file exists yet for that name.
        boolean willSave = true;

        if (!TextUtils.isEmpty(fileName)) {
            String filePath = FileUtil.getRecordThumbPath(context, fileName);
            if (filePath != null) {
                willSave = false;
            }
        }

        return willSave;
    }

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the task. The task must therefore be constructed on a looper thread.
     */
    private Handler mTimeOutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TOLERATE_TRASH_DATA_TIME:
                    // Stopping playback and releasing the task run on a new thread rather than on
                    // the handler's thread.
                    new Thread() {
                        @Override
                        public void run() {
                            if (mRecordPlayback != null) {
                                mRecordPlayback.stop();
                            }
                            release();
                            mIsRunning = false;
                        }
                    }.start();
                    break;
            }
        }
    };

    @Override
    public boolean onObtainFrameDatasCallback(String requestId, CloudPlayback.RecordFrameData recordFrameData) {
        boolean result = false;

        String taskId = getTag();
        // A callback for a different request id ends this task.
        if (!requestId.equals(taskId)) {
            release();
            mIsRunning = false;
            result = true;
        } else {
            if (recordFrameData != null) {
                result = handlerData(recordFrameData.channel, recordFrameData.format, recordFrameData.timeStamp, recordFrameData.isKeyFrame, recordFrameData.data);
            }
        }
        return result;
    }
}
