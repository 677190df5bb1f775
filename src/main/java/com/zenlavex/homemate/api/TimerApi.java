/*
 * Exposes static entry points that create, modify, delete and pause or activate device timers,
 * each by building one request object from the model package, attaching a listener and then
 * starting the request. Every request object is built on the application context held in a static
 * field of this class. Results reach the caller only through the listener given to each method,
 * because the abstract per-request result callbacks are overridden with empty bodies. In each
 * method the listener is attached before the start call.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.AddTimerEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.ActivateTimer;
import com.zenlavex.homemate.model.AddTimer;
import com.zenlavex.homemate.model.DeleteTimer;
import com.zenlavex.homemate.model.ModifyTimer;

/**
 * 定时类
 *
 */
public class TimerApi extends ZenlavexApi {
    /**
     * Read once when the class is initialized, so it holds whatever ViHomeApplication had stored
     * at that moment; if this class is first touched before ViHomeApplication.onCreate has set its
     * context in the main process, the field stays null for the life of the process.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * Private, so the class is used only through its static methods.
     */
    private TimerApi() {

    }

    /**
     * 生成定时或者倒计时任务
     * @param userName   用户的手机/邮箱
     * @param uid       设备的唯一标识
     * @param deviceId  设备id (Device.getDeviceId)
     * @param order 定时的标志
     * @param hour  时
     * @param minute 分
     * @param second 秒
     * @param week   周期
     * @param name 定时名称
     */
    public static void createTimingTask(final String userName, final String uid, final
    String deviceId, String order, final int value1, final
    int value2, final int value3, final int value4, final int hour,
                                        final int minute, final int second, final int week, String name, int freq, int pluseNum, String pluseData, final BaseResultListener.DataListener baseResultListener) {
        // The required result callback is left empty; the outcome is delivered through the event
        // listener set below instead.
        AddTimer addTimer = new AddTimer(context) {

            @Override
            public void onAddTimerResult(String uid, int serial,
                                         int result, String timingId) {
            }
        };
        // Wraps the caller's data listener so it receives the created timing object alongside the
        // raw event, rather than the event alone.
        addTimer.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // A null listener is allowed here: the request is still sent and the result is
                // simply dropped.
                if (baseResultListener != null) {
                    // Assumes the event raised for an add request is an AddTimerEvent; its
                    // getTiming value becomes the extra data argument.
                    AddTimerEvent addTimerEvent = (AddTimerEvent) baseEvent;
                    baseResultListener.onResultReturn(baseEvent, addTimerEvent.getTiming());
                }
            }
        });
        // Sent only after the listener is in place. The argument order differs from this method's
        // own parameters: uid comes before userName.
        addTimer.startAddTimer(uid, userName, deviceId,
                order, value1, value2, value3, value4, hour, minute, second, week,
                name, freq, pluseNum, pluseData);
    }


    /**
     * 修改定时任务<br>
     * 传递的定时参数请将未修改的部分设值为原来的值
     *
     * @param userName 用户的手机/邮箱
     * @param uid      (唯一码)
     * @param deviceId              设备id (Device.getDeviceId)
     * @param timingId              定时对象定时id
     * @param order                 定时的标志
     * @param hour          时
     * @param minute        分
     * @param second        秒
     * @param week         周重复次数
     * @param name           定时名称
     */
    public static void modifyTimingTask(String userName, String uid, String
            deviceId, final String timingId, String order, final int
            value1, final int value2, final int value3, final int value4,
                                        final int hour, final int minute, final int second, final int
                                                week, String name, int freq, int pluseNum, String pluseData, BaseResultListener baseResultListener) {
        // Modification needs no extra data, so the plain listener is attached directly instead of
        // being wrapped as in createTimingTask.
        ModifyTimer modifyTimer = new ModifyTimer(context) {

            @Override
            public void onModifyTimerResult(String uid, int serial, int result) {
            }
        };
        modifyTimer.setEventDataListener(baseResultListener);
        // timingId selects the timer to change; uid again precedes userName in the call.
        modifyTimer.startModifyTimer(uid, userName, deviceId,
                timingId, order, value1, value2, value3, value4, hour, minute, second, week,
                name, freq, pluseNum, pluseData);
    }


    /**
     * 删除定时任务
     *
     * @param userName   用户的手机/邮箱
     * @param uid       设备的唯一标识
     * @param timingId   定时的标志
     */
    public static void deleteTimingTask(String userName, String uid, String timingId, BaseResultListener baseResultListener) {
        // Only uid, userName and timingId are sent; no schedule fields are needed to remove a
        // timer.
        DeleteTimer deleteTimer = new DeleteTimer(context) {

            @Override
            public void onDeleteTimerResult(String uid, int serial, int result) {
            }
        };
        deleteTimer.setEventDataListener(baseResultListener);
        deleteTimer.startDeleteTimer(uid, userName, timingId);
    }


    /**
     * 激活或暂停定时任务
     *
     * @param userName 用户/手机的/邮箱
     * @param uid      设备的唯一标识
     * @param timingId         定时的标志
     * @param isPause             激活或暂停
     */
    public static void activateTimingTask(String userName, String uid, String timingId,
                                          int isPause, BaseResultListener baseResultListener) {
        // isPause is passed through unchanged as an int; this method does not check its value.
        ActivateTimer activateTimer = new ActivateTimer(context) {

            @Override
            public void onActivateTimerResult(String uid, int serial, int result) {
            }
        };
        activateTimer.setEventDataListener(baseResultListener);
        activateTimer.startActivateTimer(uid, userName,
                timingId, isPause);
    }

}
