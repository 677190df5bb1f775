/*
 * Changes an existing countdown entry on the server and, when the reply reports success, copies
 * every sent value onto the local countdown record. The start call keeps all parameters in fields
 * because the reply event carries only a command code, serial and result. The handler reads those
 * fields back after the asynchronous round trip. Subclasses receive the outcome through
 * onModifyCountdownResult, and eventDataListener, if set, gets the raw event. A send failure is
 * reposted as a ModifyCountdownEvent with command code 110, so it goes through the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.ModifyCountdownEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * Description:修改倒计时<br>
 *
 */
public abstract class ModifyCountdown extends BaseRequest {
    private final static String TAG = ModifyCountdown.class.getSimpleName();
    /**
     * Hides the mContext inherited from BaseRequest; this class's own CmdManage and doRequestAsync
     * calls use this one, set in the constructor.
     */
    private Context mContext;

    private String uid;
    private String countdownId;
    private String name;
    private String order;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int time;
    private int startTime;
    private int freq;
    private int pluseNum;
    private String pluseData;

    /**
     * Description:修改倒计时<br>
     */
    public ModifyCountdown(Context context) {
        mContext = context;
    }

    /**
     * Each call overwrites the stored values, so a second call before the first reply changes what
     * that first reply persists.
     */
    public void startModifyCountdown(String uid, String userName, String countdownId,
                                     String order, int value1, int value2, int value3, int value4, int time, int startTime, String name,
                                     int freq, int pluseNum, String pluseData) {
        this.uid = uid;
        this.countdownId = countdownId;
        this.name = name;
        this.order = order;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.time = time;
        this.startTime = startTime;
        this.freq = freq;
        this.pluseNum = pluseNum;
        this.pluseData = pluseData;

        Command command = CmdManage.modifyCountdownCmd(mContext, uid, userName, countdownId,
                order, value1, value2, value3, value4, time, startTime, name, freq, pluseNum, pluseData);
        doRequestAsync(mContext, this, command);
    }

    public abstract void onModifyCountdownResult(String uid, int serial, int result);

    public final void onEventMainThread(ModifyCountdownEvent event) {
        int serial = event.getSerial();
        // Only events whose serial is accepted by needProcess and whose command code is 110 are
        // handled; any other event is logged along with the pending serials.
        if (needProcess(serial) && event.getCmd() == 110) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);


                //业务持久化
                if (event.getResult() == 0) {
                    CountdownDao dao = new CountdownDao();
                    // The record is looked up by the uid and countdownId stored at start, then
                    // updated in place with every field that was sent.
                    Countdown countdown = dao.selCountdown(uid, countdownId);
                    countdown.setName(name);
                    countdown.setValue1(value1);
                    countdown.setValue2(value2);
                    countdown.setValue3(value3);
                    countdown.setValue4(value4);
                    countdown.setTime(time);
                    countdown.setStartTime(startTime);
                    countdown.setCommand(order);
                    countdown.setFreq(freq);
                    countdown.setPluseNum(pluseNum);
                    countdown.setPluseData(pluseData);
                    // isPause is set to 1 on every successful modification, whatever its earlier
                    // value.
                    countdown.setIsPause(1);
                    dao.updCountdown(countdown);
                }
                onModifyCountdownResult(uid, serial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // A timeout is reported to listeners as error code 356; every other error code passes
        // through unchanged.
        if (errorCode == ErrorCode.TIMEOUT) {
            errorCode = 356;
        }
        ModifyCountdownEvent event = new ModifyCountdownEvent(110, serial, errorCode);
        EventBus.getDefault().post(event);
    }
}
