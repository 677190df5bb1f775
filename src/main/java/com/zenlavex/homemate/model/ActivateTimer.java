/*
 * Sends a command that pauses or resumes one timer and, on success, stores the requested pause
 * flag on the matching local timing row. startActivateTimer keeps uid, timing id and pause flag in
 * fields, because onEventMainThread needs them after the reply event arrives. onAsyncException
 * posts failures as the same event with command number 58, so they pass the handler's filter and
 * reach onActivateTimerResult like any other result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.ActivateTimerEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 激活/禁用定时器
 */
public abstract class ActivateTimer extends BaseRequest {
    private static final String TAG = ActivateTimer.class.getSimpleName();
    private Context mContext;
    private String uid;
    private String timingId;
    private int isPause;

    public ActivateTimer(Context context) {
        mContext = context;
    }

    /**
     * 激活/禁用定时器
     *
     * @param uid      家庭id
     * @param userName 用户
     * @param timingId timingId
     * @param isPause  是否停用
     */
    public void startActivateTimer(String uid, String userName, String timingId, int isPause) {
        this.uid = uid;
        this.timingId = timingId;
        this.isPause = isPause;
        Command command = CmdManage.activateTimerCmd(mContext, uid, userName, timingId, isPause);

        doRequestAsync(mContext, this, command);
    }



    public final void onEventMainThread(ActivateTimerEvent event) {
        int reSerial = event.getSerial();
        // The handler needs both a serial accepted by needProcess and command number 58. It
        // unregisters before the isUpdateData check, so once an event is accepted no later event
        // reaches this instance.
        if (needProcess(reSerial) && event.getCmd() == 58) {
            unregisterEvent(this);

            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                // Only result 0 touches the database: the timing for uid and timingId is reloaded,
                // its pause flag set, and the row updated.
                if (event.getResult() == 0) {
                    TimingDao timingDao = new TimingDao();
                    final Timing timing = timingDao.selTiming(uid, timingId);
                    timing.setIsPause(this.isPause);
                    timingDao.updTiming(timing);
                }
                onActivateTimerResult(uid, reSerial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int exception) {
        int result = exception;
        if (exception == ErrorCode.TIMEOUT) {
            // A TIMEOUT exception is mapped to ErrorCode.TIMEOUT_ACT; other codes go out
            // unchanged.
            result = ErrorCode.TIMEOUT_ACT;
        }
        EventBus.getDefault().post(new ActivateTimerEvent(58, serial, result));
    }

    public abstract void onActivateTimerResult(String uid, int serial, int resultCode);
}
