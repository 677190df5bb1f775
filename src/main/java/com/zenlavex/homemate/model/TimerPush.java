/*
 * Turns timer push notifications on or off, either for all devices (All_TIMER_TYPE) or for one
 * device (SINGLE_TIMER_TYPE), and keeps the local MessagePush table in step with the server. Each
 * start call builds a command, records its type in mTypes under the command's serial, and sends it
 * asynchronously. The reply, or a failure turned into an event by onAsyncException, reaches
 * onEventMainThread. On success that method stores the returned MessagePush. An all-devices
 * setting is copied onto every single-device row, and turning one device off also turns the
 * all-devices row off. It then calls onAllSetTimerPushResult or onTimerPushResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.data.MessagePushType;
import com.zenlavex.homemate.event.TimerPushEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 定时推送设置
 * <p/>
 * startSetDeviceTimerPush
 * startSetAllDeviceTimerPush
 */
public abstract class TimerPush extends BaseRequest {
    private static final String TAG = TimerPush.class.getSimpleName();
    /**
     * Maps each request serial to its push type, so the right callback can be chosen even when the
     * reply carries no MessagePush; the entry is removed when the reply is handled.
     */
    private ConcurrentHashMap<Integer, Integer> mTypes = new ConcurrentHashMap<>();
    private Context mContext;
    private MessagePushDao messagePushDao;

    public TimerPush(Context context) {
        // The context argument is not kept; the application context is used for every command and
        // for the user lookup.
        mContext = ViHomeApplication.getAppContext();
        messagePushDao = new MessagePushDao();
    }

    /**
     * 设置所有设备的定时推送
     *
     * @param ispush 是否推送
     */
    public void startSetAllDeviceTimerPush(int ispush) {
        // The all-devices setting names no user or device, so both are passed as empty strings.
        startTimerPush("", MessagePushType.All_TIMER_TYPE, "", ispush);
    }

    /**
     * @param uuid     用户ID
     * @param deviceId 设备ID
     * @param ispush   是否推送
     */
    public void startSetDeviceTimerPush(String uuid, String deviceId, int ispush) {
        startTimerPush(uuid, MessagePushType.SINGLE_TIMER_TYPE, deviceId, ispush);
    }

    /**
     * @param uuid     用户ID
     * @param type     0：所有设备列表  1：设备推送设置列表
     * @param deviceId 设备ID
     * @param isPush   是否推送
     */
    public void startTimerPush(String uuid, int type, String deviceId, int isPush) {
        Command command = CmdManage.timerPush(mContext, uuid, type, deviceId, isPush);
        command.getRequestConfig().state = 2;
        if (command != null)
            mTypes.put(command.getSerial(), type);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 设置单个设备的定时推送
     *
     * @param deviceId 设备ID
     * @param isPush   是否推送
     */
    public void startSetDeviceTimerPush(String deviceId, int isPush) {
        startTimerPush(MessagePushType.SINGLE_TIMER_TYPE, deviceId, isPush);
    }


    /**
     * @param type     0：所有设备列表  1：设备推送设置列表
     * @param deviceId 设备ID
     * @param isPush   是否推送
     */
    public void startTimerPush(int type, String deviceId, int isPush) {
        // Same as the four-argument form, but no user id is passed to the command.
        Command command = CmdManage.timerPush(mContext, type, deviceId, isPush);
        command.getRequestConfig().state = 2;
        if (command != null)
            mTypes.put(command.getSerial(), type);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(TimerPushEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 87) {
            stopRequest(reSerial);
            unregisterEvent(this);
            LogUtil.d(TAG, "onEventMainThread()-TimerPushEvent:" + event);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            int type = 0;
            try {
                // remove returns an Integer. A serial with no entry gives null, and unboxing it
                // throws; the catch absorbs that and leaves type at 0.
                type = mTypes.remove(reSerial);
            } catch (Exception e) {
                e.printStackTrace();
            }
            int result = event.getResult();
            if (result == 0) {
                messagePushDao.insMessagePush(event.getMessagePush());
                //所有设备列表
                type = event.getMessagePush().getType();
                int isPush = event.getMessagePush().getIsPush();
                if (type == MessagePushType.All_TIMER_TYPE) {
                    // For example, turning all devices off (isPush 0) sets isPush to 0 on every
                    // single-device row of the current user before the rows are written back
                    // together.
                    List<MessagePush> messagePushs = messagePushDao.selMessagePushesByType(UserCache.getCurrentUserId(mContext), MessagePushType.SINGLE_TIMER_TYPE);
                    //设备推送设置列表，将设置数据isPush置为相应的推送
                    for (MessagePush messagePush : messagePushs) {
                        messagePush.setIsPush(isPush);
                    }
                    messagePushDao.updateMessagePush(messagePushs);
                } else if (type == MessagePushType.SINGLE_TIMER_TYPE && isPush == 0) {
                    //设备设置不推送后，所有设备的设置也置为不推送
                    MessagePush messagePush = messagePushDao.selAllSetMessagePushByType(UserCache.getCurrentUserId(mContext), MessagePushType.All_TIMER_TYPE);
                    if (messagePush != null) {
                        messagePush.setIsPush(isPush);
                        messagePushDao.insMessagePush(messagePush);
                    }

                }

            }

            // On failure, type is the one saved for the serial, or 0 if there was none. Any type
            // other than All_TIMER_TYPE goes to onTimerPushResult.
            if (type == MessagePushType.All_TIMER_TYPE) {
                onAllSetTimerPushResult(result);
            } else  {
                onTimerPushResult(result);
            }

        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal."
                    + "reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int resultCode) {
        int type = 0;
        // Reads the type without removing it, so onEventMainThread still finds and removes the
        // entry. The posted event carries only the result code and the type, with no MessagePush.
        if (mTypes != null && mTypes.containsKey(serial) && mTypes.get(serial) != null) {
            type = mTypes.get(serial);
        }
        EventBus.getDefault().post(new TimerPushEvent(87, serial, resultCode, type, null));
    }

    /**
     * @param result 错误码
     */
    public abstract void onAllSetTimerPushResult(int result);
    /**
     * @param result 错误码
     */
    public abstract void onTimerPushResult(int result);

}
