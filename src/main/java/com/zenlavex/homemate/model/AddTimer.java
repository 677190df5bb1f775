package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.AddTimerEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 添加定时
 */
public abstract class AddTimer extends BaseRequest {

    private static final String TAG = AddTimer.class.getSimpleName();
    private Context mContext;

    private String mUid;

    public AddTimer(Context context) {
        mContext = context;
    }

    /**
     * 添加定时.
     *
     * @param uid       用户id.
     * @param userName  用户名.
     * @param deviceId  设备id.
     * @param order     控制码.
     * @param value1    参数1.
     * @param value2    参数2.
     * @param value3    参数3.
     * @param value4    参数4.
     * @param hour      小时.
     * @param minute    分钟.
     * @param second    秒.
     * @param week      重复的星期.
     * @param name      定时名称.
     * @param freq      频率.
     * @param pluseNum  pluse数量.
     * @param pluseData pluse数据.
     */
    public void startAddTimer(String uid, String userName, String deviceId, String order, int value1,
                              int value2, int value3, int value4, int hour, int minute,
                              int second, int week, String name, int freq, int pluseNum, String pluseData) {
        // Forwards to the full overload with empty start and end dates.
        startAddTimer(uid, userName, deviceId, order, value1, value2, value3, value4, hour, minute, second,
                week, name, freq, pluseNum, pluseData, "", "");
    }

    /**
     * 添加定时.
     *
     * @param uid       用户id.
     * @param userName  用户名.
     * @param deviceId  设备id.
     * @param order     控制码.
     * @param value1    参数1.
     * @param value2    参数2.
     * @param value3    参数3.
     * @param value4    参数4.
     * @param hour      小时.
     * @param minute    分钟.
     * @param second    秒.
     * @param week      重复的星期.
     * @param name      定时名称.
     * @param freq      频率.
     * @param pluseNum  pluse数量.
     * @param pluseData pluse数据.
     * @param startDate 开始日期.
     * @param endDate   结束日期.
     */
    public void startAddTimer(String uid, String userName, String deviceId, String order, int value1,
                              int value2, int value3, int value4, int hour, int minute,
                              int second, int week, String name, int freq, int pluseNum, String pluseData,
                              String startDate, String endDate) {
        // mUid holds only the latest call's uid. If two requests overlap, the earlier reply's
        // callback receives the later uid.
        mUid = uid;
        Command command = CmdManage.addTimerCmd(mContext, uid,
                userName, deviceId,
                order,
                value1,
                value2,
                value3,
                value4,
                hour,
                minute,
                second,
                week,
                name,
                freq,
                pluseNum,
                pluseData,
                startDate,
                endDate);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 添加定时.
     *
     * @param uid    用户id.
     * @param userName  用户昵称.
     * @param timing 定时信息.
     */
    public void startAddTiming(String uid, String userName, Timing timing) {
        // Same rule as above: this overwrites mUid for any request still pending.
        mUid = uid;
        Command command = CmdManage.addTimerCmd(mContext, uid, userName, timing);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 停止添加定时.
     */
    public void stopAddTimer() {
        // Cancels the pending request and unregisters, so a reply arriving afterwards is not
        // delivered to this instance.
        stopRequest();
        unregisterEvent(this);
    }


    /**
     * 添加定时结果的处理.
     *
     * @param event See {@link AddTimerEvent}.
     */

    public final void onEventMainThread(AddTimerEvent event) {
        int reSerial = event.getSerial();
        // Both a pending serial and cmd 55 are required.
        if (!needProcess(reSerial) || event.getCmd() != 55) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }

        unregisterEvent(this);

        if (isUpdateData(reSerial, event.getResult())) {
            return;
        }
        stopRequest(reSerial);
        // Only a successful reply stores the timing returned in the event.
        if (event.getResult() == 0) {
            TimingDao timingDao = new TimingDao();
            timingDao.insTiming(event.getTiming());
        }
        // timingId is an empty string, not null, when the event has no timing, for example after
        // onAsyncException.
        onAddTimerResult(mUid, reSerial, event.getResult(), event.getTiming() == null ?
                "" : event.getTiming().getTimingId());
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * 添加定时结果处理.
     *
     * @param uid      用户id.
     * @param serial   流水号.
     * @param result   结果, 0成功,其他失败.
     * @param timingId 定时Id.
     */
    public abstract void onAddTimerResult(String uid, int serial, int result, String timingId);

    @Override
    protected final void onAsyncException(String uid, int serial, int value) {
        // A 322 value is reported as 290. The event has cmd 55 and no timing, so the handler
        // passes an empty timingId.
        if (value == ErrorCode.TIMEOUT) {
            value = ErrorCode.TIMEOUT_AT;
        }
        AddTimerEvent addTimerEvent = new
                AddTimerEvent(55, serial, value, null);
        EventBus.getDefault().post(addTimerEvent);
    }

}
