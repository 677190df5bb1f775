/*
 * Sends push-setting requests and registers for device status pushes. Both setting methods follow
 * the same steps. Each subclasses a request model with empty result callbacks and attaches an
 * EventDataListener that unpacks the returned event into an Object array of type and MessagePush.
 * It then starts the request, and the caller's DataListListener receives the original event plus
 * that array. infoPush instead hands the caller's listener to the InfoPush obtained from
 * getInstance. Beyond the application context, this class keeps no state.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.api.listener.OnInfoPushListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorTimerPushEvent;
import com.zenlavex.homemate.event.TimerPushEvent;
import com.zenlavex.homemate.model.InfoPush;
import com.zenlavex.homemate.model.SensorTimerPush;
import com.zenlavex.homemate.model.TimerPush;

/**
 * <h1>消息推送接口</h1>
 * 接收全部用户的消息非本体用户可设置接收感兴趣的消息（定时和地理锁事件）
 */
public class PushApi extends ZenlavexApi {
    /**
     * Hides the inherited context field; it is filled by the same
     * ViHomeApplication.getAppContext() call.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * 定时消息推送事件设置
     *
     * @param uid      UID
     * @param type     设置类型
     * @param deviceId 设备ID
     * @param isPush   0关闭 1开启
     */
    public static void timerPushSetting(final String uid, final int type, final String deviceId,
                                        final int isPush, final BaseResultListener.DataListListener dataListListener) {
        // The abstract result callbacks are left empty, so results reach the caller only through
        // the event listener set below.
        TimerPush timerPush = new TimerPush(context) {
            @Override
            public void onTimerPushResult(int result) {
            }

            @Override
            public void onAllSetTimerPushResult(int result) {
            }
        };
        // The listener is attached before startTimerPush is called.
        timerPush.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // The event is cast to TimerPushEvent, so this listener must only receive that
                // event type; any other type would throw ClassCastException.
                TimerPushEvent baseEvent = (TimerPushEvent) event;
                // Index 0 holds the push type and index 1 the MessagePush; callers read the array
                // by these positions.
                Object[] objects = new Object[2];
                objects[0] = baseEvent.getType();
                objects[1] = baseEvent.getMessagePush();
                dataListListener.onResultReturn(event, objects);
            }
        });
        timerPush.startTimerPush(uid, type, deviceId, isPush);
    }

    /**
     * 传感器定时推送设置
     *
     * @param authorizedId 授权用户Id
     * @param isPush       0关闭 1开启
     * @param startTime    起始时间
     * @param endTime      结束时间
     * @param week         星期(取定时一致的值)
     */
    public static void sensorTimerPushSetting(final int action, final String deviceId, final int authorizedId,
                                              final int isPush, final String startTime, final String endTime, final int week,
                                              final BaseResultListener.DataListListener dataListListener) {
        // Same steps as timerPushSetting, using SensorTimerPush and SensorTimerPushEvent in place
        // of the timer classes.
        SensorTimerPush timerPush = new SensorTimerPush(context) {
            @Override
            public void onSensorTimerPushResult(int result, int type) {
            }

            @Override
            public void onAllSensorSetTimerPushResult(int result) {
            }
        };
        timerPush.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                SensorTimerPushEvent baseEvent = (SensorTimerPushEvent) event;
                Object[] objects = new Object[2];
                objects[0] = baseEvent.getType();
                objects[1] = baseEvent.getMessagePush();
                dataListListener.onResultReturn(event, objects);
            }
        });
        // The action and the time window (startTime, endTime, week) are passed through unchanged,
        // with no checks in this method.
        timerPush.startTimerPush(action, deviceId, authorizedId, isPush, startTime, endTime, week);
    }


    /**
     * <h2>信息推送</h2>
     * 设备状态变化推送
     *
     * @param pushListener
     */
    public static void infoPush(OnInfoPushListener pushListener) {
        // The InfoPush comes from getInstance rather than a new object, and the caller's listener
        // is registered on that instance.
        InfoPush infoPush = InfoPush.getInstance(context);
        infoPush.registerInfoPush(pushListener);
    }

}
