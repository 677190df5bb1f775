/*
 * Sends a modify-timer command and, when the reply with command code 59 succeeds, rewrites the
 * stored timing so the local copy matches what was sent. Every argument of startModifyTimer is
 * copied into a field first, because the reply handler rebuilds the row from those fields and not
 * from the event. The cached uid and timingId locate the row through TimingDao.selTiming, and the
 * uid is also what onModifyTimerResult receives. A failure during the async send is reposted as a
 * ModifyTimerEvent with code 59 so it reaches the same handler. A second call before the reply
 * overwrites the cached fields, so the row is then written with the later values.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.ModifyTimerEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * @ClassName ModifyTimer
 * @Description 修改计时器
 */
public abstract class ModifyTimer extends BaseRequest {
    private static final String TAG = ModifyTimer.class.getSimpleName();
    private String uid;
    private String name;
    private String deviceId;
    private String timingId;
    /**
     * Holds the command string passed as cmd; it is written back through setCommand.
     */
    private String order;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int hour;
    private int minute;
    private int second;
    private int week;
    private int freq;// 闪烁频率
    /**
     * 电量
     */
    private String pluseData;
    /**
     * 电量数据个数
     */
    private int pluseNum;
    private String startDate;
    private String endDate;
    private Context mContext;

    public ModifyTimer(Context context) {
        mContext = context;
    }

    /**
     * Shorter overload that sends empty strings for the start and end dates, so a successful reply
     * also stores empty dates locally.
     */
    public void startModifyTimer(String uid, String userName, String deviceId, String timeId,
                                 String cmd, int value1, int value2, int value3, int value4, int hour, int minute,
                                 int second, int week, String name, int freq, int pluseNum, String pluseValue) {
        startModifyTimer(uid, userName, deviceId, timeId, cmd, value1, value2, value3, value4, hour, minute, second, week, name,
                freq, pluseNum, pluseValue, "", "");
    }

    /**
     * 修改计时器
     *
     * @param uid      网关ID
     * @param userName   用户名
     * @param deviceId 设备ID
     * @param timeId   计时器ID
     * @param cmd      执行命令
     * @param hour     小时
     * @param minute   分
     * @param second   秒
     * @param week     循环模式
     * @param name     名称
     * @param freq     闪灯的频率
     * @param pluseNum     功率数据个数
     * @param pluseValue   功率数据
     */
    public void startModifyTimer(String uid, String userName, String deviceId, String timeId,
                                 String cmd, int value1, int value2, int value3, int value4, int hour, int minute,
                                 int second, int week, String name, int freq, int pluseNum, String pluseValue,
                                 String startDate, String endDate) {
        this.uid = uid;
        this.name = name;
        this.timingId = timeId;
        this.order = cmd;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
        this.week = week;
        this.deviceId = deviceId;
        this.freq = freq;
        this.pluseNum = pluseNum;
        this.pluseData = pluseValue;
        this.startDate = startDate;
        this.endDate = endDate;
        // The command gets exactly the values cached above, so the gateway and the later local
        // write receive the same data.
        Command command = CmdManage.modifyTimerCmd(mContext, uid, userName, deviceId, timeId, cmd,
                value1, value2, value3, value4, hour, minute, second, week, name, freq, pluseNum, pluseValue, startDate, endDate);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(ModifyTimerEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 59) {
            unregisterEvent(this);
            // If isUpdateData returns true, the request is not stopped and nothing is written or
            // reported, although the subscription has already been removed.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                if (event.getResult() == 0) {
                    TimingDao timingDao = new TimingDao();
                    // The existing row is loaded by gateway uid and timer id, then each cached
                    // field is copied onto it; columns not set below keep their loaded values.
                    Timing timing = timingDao.selTiming(uid, timingId);
                    timing.setName(name);
                    timing.setDeviceId(deviceId);
                    timing.setValue1(value1);
                    timing.setValue2(value2);
                    timing.setValue3(value3);
                    timing.setValue4(value4);
                    timing.setHour(hour);
                    timing.setMinute(minute);
                    timing.setSecond(second);
                    timing.setWeek(week);
                    timing.setCommand(order);
                    timing.setFreq(freq);
                    timing.setPluseNum(pluseNum);
                    timing.setPluseData(pluseData);
                    // A modified timing is always stored with isPause 1, whatever value it had
                    // before.
                    timing.setIsPause(1);
                    timing.setStartDate(startDate);
                    timing.setEndDate(endDate);
                    // 修改计时器数据
                    timingDao.updTiming(timing);
                }
                // Runs after the database write, so a subclass that reads the timing here sees the
                // new values.
                onModifyTimerResult(uid, reSerial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public abstract void onModifyTimerResult(String uid, int serial, int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        EventBus.getDefault().post(new ModifyTimerEvent(59, serial, errorCode));
    }
}
