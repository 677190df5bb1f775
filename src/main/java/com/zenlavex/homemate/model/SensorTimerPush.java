/*
 * Sends sensor message-push timing settings to the server and mirrors the confirmed result into
 * the local message-push table. Each start method fills in defaults and funnels into
 * startTimerPush, which records the request type, resolves the uid and sends the command
 * asynchronously. The reply arrives as a SensorTimerPushEvent on the main thread. On success, a
 * global setting rewrites every single-sensor row, and turning one sensor off also clears the
 * global flag, before the matching abstract callback runs. The type and uid fields carry state
 * from the request to the reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.MessagePushType;
import com.zenlavex.homemate.event.SensorTimerPushEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class SensorTimerPush extends BaseRequest {

    private static final String TAG = SensorTimerPush.class.getSimpleName();
    /**
     * Type of the latest request; the failure branch of the reply handler reads this to choose its
     * callback, because it never looks at the event's push record.
     */
    private int type;
    private Context mContext;
    private MessagePushDao messagePushDao;
    /**
     * Once set, by the uid overload or by the first fallback lookup in startTimerPush, it stays
     * for every later request on this instance.
     */
    private String uid;


    public SensorTimerPush(Context context) {
        mContext = context;
    }

    // type: 2 对应用程序timing全局设置, 3 对应用程序timing设置对某设备

    public void startSetAllDeviceTimerPush(int ispush) {
        type = MessagePushType.ALL_SENSOR_TYPE;
        startTimerPush(MessagePushType.ALL_SENSOR_TYPE, "", 0, ispush, "00:00:00", "00:00:00", 0xFF);
    }

    public void startSetDeviceTimerPush(String deviceId, int ispush, String startTime, int binType) {
        // An empty or null start time falls back to "00:00:00"; the end time and week always take
        // the defaults in this overload.
        if (TextUtils.isEmpty(startTime)) {
            startTimerPush(binType, deviceId, 0, ispush, "00:00:00", "00:00:00", 0xFF);
        } else {
            startTimerPush(binType, deviceId, 0, ispush, startTime, "00:00:00", 0xFF);
        }
    }


    public void startSetDeviceTimerPush(String uid, String deviceId, int ispush, int binType) {
        this.uid = uid;
        startTimerPush(binType, deviceId, 0, ispush, "00:00:00", "00:00:00", 0xFF);
    }


    /**
     * Only this overload passes a caller-chosen end time and week; it forces the single-sensor
     * type regardless of device.
     */
    public void startSetDeviceTimerPush(String deviceId, int ispush, String startTime, String endTime, int week) {
        type = MessagePushType.SINGLE_SENSOR_TYPE;
        startTimerPush(MessagePushType.SINGLE_SENSOR_TYPE, deviceId, 0, ispush, startTime, endTime, week);
    }


    public void startTimerPush(int type, String deviceId, int authorizedId, int ispush, String startTime, String endTime, int week) {
        this.type = type;
        // Only an empty uid triggers the cache lookup, so a uid given earlier through the uid
        // overload wins over the current main uid.
        if (TextUtils.isEmpty(uid)) {
            uid = UserCache.getCurrentMainUid(mContext);
        }
        Command command = CmdManage.sensorTimerPush(mContext, uid, type, deviceId, authorizedId, ispush, startTime, endTime, week);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }


    public final void onEventMainThread(SensorTimerPushEvent event) {
        int reSerial = event.getSerial();
        // Replies are accepted only for command 97 and a serial this request still tracks;
        // onAsyncException posts the same command number, so send failures come through this same
        // path.
        if (needProcess(reSerial) && event.getCmd() == 97) {
            stopRequest(reSerial);
            unregisterEvent(this);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            if (event.getResult() == 0) {
                MessagePushDao messagePushDao = new MessagePushDao();
                messagePushDao.insMessagePush(event.getMessagePush());
                int type = event.getMessagePush().getType();
                int isPush = event.getMessagePush().getIsPush();
                // Example: a global reply with isPush 0 sets isPush 0 on each single-sensor row of
                // the current user and saves them in one update.
                if (type == MessagePushType.ALL_SENSOR_TYPE) { //全局推送 设置 //成功后 将单品的推送状态同步为全局的推送状态
                    MessagePushDao messagePushDao1 = new MessagePushDao();
                    List<MessagePush> messagePushs = messagePushDao1.selMessagePushesByType(UserCache.getCurrentUserId(mContext), MessagePushType.SINGLE_SENSOR_TYPE);
                    for (MessagePush messagePush : messagePushs) {
                        messagePush.setIsPush(isPush);
                    }
                    messagePushDao1.updateMessagePush(messagePushs);
                    onAllSensorSetTimerPushResult(event.getResult());
                } else if (type == MessagePushType.SINGLE_SENSOR_TYPE) {
                    // Only turning a sensor off touches the global row: with isPush 0 the stored
                    // global record is set to 0 and saved again, isPush 1 leaves it unchanged, and
                    // a missing global record is skipped.
                    if (isPush == 0) {
                        MessagePushDao messagePushDao1 = new MessagePushDao();
                        MessagePush messagePush = messagePushDao1.selAllSetMessagePushByType(UserCache.getCurrentUserId(mContext), MessagePushType.ALL_SENSOR_TYPE);
                        if (messagePush != null) {
                            messagePush.setIsPush(isPush);
                            messagePushDao1.insMessagePush(messagePush);
                        }

                    }
                    onSensorTimerPushResult(event.getResult(), type);
                } else {
                    onSensorTimerPushResult(event.getResult(), type);
                }
            } else {
                // On failure the event's push record is not read, so the stored request type
                // decides between the global and the per-device callback.
                if (this.type == MessagePushType.ALL_SENSOR_TYPE) { //全局推送 设置
                    onAllSensorSetTimerPushResult(event.getResult());
                } else {
                    onSensorTimerPushResult(event.getResult(), this.type);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 全局设置的回调
     *
     * @param reslut
     */
    public abstract void onAllSensorSetTimerPushResult(int reslut);

    /**
     * 设置SensorTimerPush返回的结果
     *
     * @param reslut
     */
    public abstract void onSensorTimerPushResult(int reslut, int type);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorId) {
        EventBus.getDefault().post(new SensorTimerPushEvent(97, serial, errorId, -1, null));
    }
}
