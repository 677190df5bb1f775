/*
 * Sends a delete-timer command and, when the matching reply arrives, removes the timer from the
 * local timing table and reports to onDeleteTimerResult. The home and timer ids from the latest
 * startDeleteTimer call are kept in fields that the reply handler reads. onAsyncException posts a
 * failure as a DeleteTimerEvent with the same command number, so it reaches the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.DeleteTimerEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

public abstract class DeleteTimer extends BaseRequest {
    private static final String TAG = DeleteTimer.class.getSimpleName();

    private Context mContext;
    private String uid;
    private String timingId;

    /**
     * 删除定时器。
     */
    public DeleteTimer(Context context) {
        mContext = context;
    }

    /**
     * 删除定时器。
     *
     * @param uid      家庭id。
     * @param userName 用户名。
     * @param timingId 定时器id。
     */
    public void startDeleteTimer(String uid, String userName, String timingId) {
        this.uid = uid;
        this.timingId = timingId;
        Command command = CmdManage.deleteTimerCmd(mContext, uid, userName, timingId);
        doRequestAsync(mContext, this, command);
    }


    /**
     * 删除定时事件。
     */
    public final void onEventMainThread(DeleteTimerEvent event) {
        int reSerial = event.getSerial();
        // Only replies that needProcess accepts and that carry command number 57, the number
        // onAsyncException also posts, are handled; all others are only logged.
        if (needProcess(reSerial) && event.getCmd() == 57) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                // Success and DATA_NOT_EXIST both delete the local timer and are reported as 0.
                // Every other code is reported unchanged, and the table is left as it is.
                int result = event.getResult();
                if (result == 0) {
                    new TimingDao().delTiming(timingId);
                    result = 0;
                } else if (result == ErrorCode.DATA_NOT_EXIST) {
                    new TimingDao().delTiming(timingId);
                    result = 0;
                }
                onDeleteTimerResult(uid, reSerial, result);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-" + "Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }


    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        DeleteTimerEvent event = new DeleteTimerEvent(57, serial, errorCode);
        EventBus.getDefault().post(event);
    }


    /**
     * 删除定时器回调。
     *
     * @param uid    家庭id。
     * @param serial 请求序列号。
     * @param result 0成功，非0错误码。
     */
    public abstract void onDeleteTimerResult(String uid, int serial, int result);
}
