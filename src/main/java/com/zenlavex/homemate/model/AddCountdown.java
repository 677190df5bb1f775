/*
 * Creates a countdown from the device, command string, four values, duration, start time, name and
 * pulse parameters, then stores the countdown returned in the reply. startAddCountdown saves uid
 * and startTime in fields because onEventMainThread needs them after the reply arrives.
 * onAsyncException posts failures as the same event with command number 109 and no countdown, so
 * the subclass hook runs on both success and failure.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.AddCountdownEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 添加倒计时
 */
public abstract class AddCountdown extends BaseRequest {
    private static final String TAG = AddCountdown.class.getSimpleName();
    private Context mContext;
    private String uid;
    private int startTime;

    public AddCountdown(Context context) {
        mContext = context;
    }

    /**
     * 添加倒计时
     * @param uid      家庭id
     * @param userName 用户
     * @param deviceId 设备Id
     * @param order    控制的命令字符串
     * @param value1    命令参数1
     * @param value2    命令参数2
     * @param value3    命令参数3
     * @param value4    命令参数4
     * @param time     倒计时时长
     * @param startTime 倒计时开始的时间
     * @param name  倒计时名称
     * @param freq  频率
     * @param pluseNum  脉冲条数
     * @param pluseData  脉冲数据
     */
    public void startAddCountdown(String uid, String userName, String deviceId, String order, int value1, int value2, int value3, int value4, int time, int startTime, String name, int freq, int pluseNum, String pluseData) {
        this.uid = uid;
        this.startTime = startTime;
        Command command = CmdManage.addCountdownCmd(mContext, uid, userName, deviceId, order, value1, value2, value3, value4, time, startTime, name, freq, pluseNum, pluseData);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(AddCountdownEvent event) {
        int reSerial = event.getSerial();
        // Events are handled only for an accepted serial with command number 109. The instance
        // unregisters before isUpdateData is checked.
        if (needProcess(reSerial) && event.getCmd() == 109) {
            unregisterEvent(this);

            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                if (event.getResult() == 0) {
                    final Countdown countdown = event.getCountdown();
                    // The start time stored is the one passed to startAddCountdown and replaces
                    // whatever the returned countdown holds.
                    countdown.setStartTime(startTime);
                    new CountdownDao().insCountdown(countdown);
                }
                // The callback gets the new countdown id, or an empty string when the event has no
                // countdown, as on the exception path.
                onAddCountdownResult(uid, reSerial, event.getResult(), event.getCountdown() == null ? "" : event.getCountdown().getCountdownId());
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
            // A TIMEOUT exception is reported as 355, and the event is posted with a null
            // countdown.
            result = 355;
        }
        EventBus.getDefault().post(new AddCountdownEvent(109, serial, result, null));
    }

    public abstract void onAddCountdownResult(String uid, int serial, int resultCode, String countdownId);
}
