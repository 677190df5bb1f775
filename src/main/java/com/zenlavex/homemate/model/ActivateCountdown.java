/*
 * Sends a command that pauses or resumes one countdown and copies the outcome into the local
 * countdown table. startActivateCountdown keeps uid, countdown id, pause flag and start time in
 * fields, and onEventMainThread reads them back when the reply event arrives to update the DAO and
 * call the subclass hook. onAsyncException reposts async failures as the same event type, so
 * replies and errors follow one handling path. Each start overwrites the fields, so an instance
 * reflects only its latest request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.ActivateCountdownEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 激活/禁用倒计时
 */
public abstract class ActivateCountdown extends BaseRequest {
    private static final String TAG = ActivateCountdown.class.getSimpleName();
    private Context mContext;
    private String uid;
    private String countdownId;
    private int isPause;
    private int startTime;

    public ActivateCountdown(Context context) {
        mContext = context;
    }

    /**
     * 激活/禁用倒计时
     *
     * @param uid          家庭id
     * @param userName     用户
     * @param countdownId  countdownId
     * @param isPause      是否停用
     * @param startTime    倒计时开始时间
     */
    public void startActivateCountdown(String uid, String userName, String countdownId, int isPause, int startTime) {
        this.uid = uid;
        this.countdownId = countdownId;
        this.isPause = isPause;
        this.startTime = startTime;
        Command command = CmdManage.activateCountdownCmd(mContext, uid, userName, countdownId, isPause, startTime);

        doRequestAsync(mContext, this, command);
    }



    public final void onEventMainThread(ActivateCountdownEvent event) {
        int reSerial = event.getSerial();
        // Only events whose serial passes needProcess and whose command number is 112 are handled;
        // anything else is just logged with the serials held.
        if (needProcess(reSerial) && event.getCmd() == 112) {
            unregisterEvent(this);

            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                // On result 0 the stored countdown for uid and countdownId is reloaded, given the
                // pause flag and start time that were sent, and written back.
                if (event.getResult() == 0) {
                    CountdownDao countdownDao = new CountdownDao();
                    final Countdown countdown = countdownDao.selCountdown(uid,countdownId);
                    countdown.setIsPause(this.isPause);
                    countdown.setStartTime(this.startTime);
                    countdownDao.updCountdown(countdown);
                }
                onActivateCountdownResult(uid, reSerial, event.getResult());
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
            // A TIMEOUT exception is reported as result 358; any other exception code is posted
            // unchanged.
            result = 358;
        }
        EventBus.getDefault().post(new ActivateCountdownEvent(112, serial, result));
    }

    public abstract void onActivateCountdownResult(String uid, int serial, int resultCode);
}
