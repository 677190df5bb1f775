/*
 * Receives messages pushed by the gateway or server and applies them to local data, instead of
 * sending requests and waiting for replies. A single lazily built instance holds the DAOs and a
 * set of listeners; registerInfoPush puts it on the EventBus and adds a listener. Each
 * InfoPushEvent is handled on the main thread under the instance lock. A message with an id is
 * acknowledged with command 82, then its info type picks which timing, countdown, device status or
 * push-setting rows to update, and finally listeners are told. A message id already known to
 * MessageDao skips listener calls, and skips the update in every branch except timer-set and
 * sensor-set.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.api.listener.OnInfoPushListener;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.InfoPushSensorSetInfo;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.data.InfoPushType;
import com.zenlavex.homemate.data.MessagePushType;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 推送消息。{@link InfoPush}不是请求响应类，而是接收推送消息，对接收的消息进行处理。
 */
public class InfoPush extends BaseAppToGatewayOrServer {
    private static final String TAG = InfoPush.class.getSimpleName();
    private static InfoPush infoPush;
    /**
     * A HashSet, so a listener added twice is called once. Access is guarded by the instance lock
     * in both registerInfoPush and onEventMainThread.
     */
    private Set<OnInfoPushListener> mOnInitPushListeners;

    private MessageDao mMessageDao;
    /**
     * Not final: the timer-set and sensor-set branches replace it with a fresh MessagePushDao
     * before their bulk reads.
     */
    private MessagePushDao messagePushDao;
    private DeviceStatusDao mDeviceStatusDao;
    private TimingDao mTimingDao;
    private CountdownDao mCountdownDao;

    /**
     * 构造InfoPush对象
     *
     * @param context
     */
    private InfoPush(Context context) {
        mOnInitPushListeners = new HashSet<OnInfoPushListener>();
        // Throws only when both the argument and the inherited mContext are null. A null argument
        // with mContext already set keeps the existing context.
        if (context == null && mContext == null) {
            throw new NullPointerException("Context is null.Please call " +
                    "resetContext(Context context) first.");
        } else if (context != null) {
            mContext = context;
        }

        mMessageDao = new MessageDao();
        messagePushDao = new MessagePushDao();
        mDeviceStatusDao = new DeviceStatusDao();
        mTimingDao = new TimingDao();
        mCountdownDao = new CountdownDao();
    }

    /**
     * 单例方式加锁的懒汉模式，很少进行同步锁
     *
     * @param context
     * @return
     */
    public static InfoPush getInstance(Context context) {
        return getObj(context);
    }

    private static InfoPush getObj(Context context) {
        // Unlocked null check first, then a locked recheck in initInfoPush, so only one instance
        // is built. After that, the context passed to getInstance is ignored.
        if (infoPush == null) {
            initInfoPush(context);
        }
        return infoPush;
    }

    private static synchronized void initInfoPush(Context context) {
        if (infoPush == null) {
            infoPush = new InfoPush(context);
        }
    }

    /**
     * 注册推送监听
     *
     * @param onInitPushListener OnInfoPushListener
     */
    public void registerInfoPush(OnInfoPushListener onInitPushListener) {
        LogUtil.d(TAG, "registerInfoPush()-listener:" + onInitPushListener);
        // Called on every registration; the listener itself is added under the lock that
        // onEventMainThread also holds.
        registerEvent(this);
        synchronized (this) {
            mOnInitPushListeners.add(onInitPushListener);
        }
    }

    /**
     * 根据类型处理推送消息
     *
     * @param event event
     */
    public final void onEventMainThread(InfoPushEvent event) {
        // The lock is held for the whole handling, so a listener cannot be added in the middle of
        // a dispatch.
        synchronized (this) {
            InfoPushMsg infoPushMsg = event.getInfoPushMsg();
            MyLogger.kLog().d("onEventMainThread() - infoPushMsg = " + infoPushMsg);
            String messageId = infoPushMsg.getMessageId();
            // Acknowledged before any processing, even for duplicates: command 82, the serial
            // narrowed to int, status 0.
            if (!StringUtil.isEmpty(messageId)) {
                returnResult(82, infoPushMsg.getMessageId(),
                        (int) infoPushMsg.getSerial(), 0);
            }
            // Computed once and used both for the per-type checks and for the listener dispatch at
            // the end.
            boolean isInfoPushExist = mMessageDao.isMessageExist(messageId);
            if (infoPushMsg.getInfoType() == InfoPushType.TIMER_PUSH_TYPE) {
                if (!isInfoPushExist) {
                    infoPushMsg.getText();
                    String order = infoPushMsg.getPushTimerInfo().getOrder();
                    // An empty order returns from the whole method, so listeners are not called
                    // for this message.
                    if (StringUtil.isEmpty(order)) {
                        return;
                    }

                    String timingId = infoPushMsg.getPushTimerInfo().getTimingId();
                    Timing timing = mTimingDao.selTiming(timingId);
                    // Only a timing whose week is 0 has isPause reset to 0; a timing with any week
                    // value set is left unchanged.
                    if (timing != null && timing.getWeek() == 0) {
                        timing.setIsPause(0);
                        mTimingDao.updTiming(timing);
                    }
                }
            } else if (infoPushMsg.getInfoType() == InfoPushType.PROPERTYREPORT_PUSH_TYPE
                    || infoPushMsg.getInfoType() == InfoPushType.DEVICE_LOCK_PUSH_TYPE
                    || infoPushMsg.getInfoType() == InfoPushType.DEVICE_LOCKED_PUSH_TYPE) {
                // These types change no local data here; when new, they only reach the listeners
                // below.
                if (!isInfoPushExist) {
                    String text = infoPushMsg.getText();
                    if (!StringUtil.isEmpty(text)) {
                    }
                }
            } else if (infoPushMsg.getInfoType() == InfoPushType.TIMER_ACTIVATE_PUSH_TYPE) {
                if (!isInfoPushExist) {
                    String timingId = infoPushMsg.getPushTimerInfo().getTimingId();
                    // The pushed status is copied directly into the timing's isPause.
                    int status = infoPushMsg.getPushTimerInfo().getStatus();
                    Timing timing = mTimingDao.selTiming(timingId);
                    if (timing != null) {
                        timing.setIsPause(status);
                        TimingDao timingDao = new TimingDao();
                        timingDao.updTiming(timing);
                    }
                }
            } else if (infoPushMsg.getInfoType() == InfoPushType.DEVICE_TIMER_SET_PUSH_TYPE) {
                // Applied even when the message id already exists.
                String deviceId = infoPushMsg.getPushTimerSetInfo().getDeviceId();
                int status = infoPushMsg.getPushTimerSetInfo().getStatus();
                MessagePush messagePush = new MessagePush();
                messagePush.setUserId(UserCache.getCurrentUserId(mContext));
                // An empty deviceId means the setting covers all timers; a non-empty one covers
                // that device only, and the device id becomes the task id.
                if (StringUtil.isEmpty(deviceId)) {
                    messagePush.setType(MessagePushType.All_TIMER_TYPE);
                } else {
                    messagePush.setType(MessagePushType.SINGLE_TIMER_TYPE);
                }
                messagePush.setTaskId(deviceId);
                messagePush.setIsPush(status);
                messagePush.setDelFlag(0);
                messagePushDao.insMessagePush(messagePush);

                // An all-timers change is copied onto every single-timer record of the current
                // user. Example: status 0 sets isPush to 0 on each of them, and they are written
                // back in one update.
                if (StringUtil.isEmpty(deviceId)) {
                    messagePushDao = new MessagePushDao();
                    List<MessagePush> messagePushs = messagePushDao.selMessagePushesByType(UserCache.getCurrentUserId(mContext), MessagePushType.SINGLE_TIMER_TYPE);
                    Iterator<MessagePush> iterator = messagePushs.iterator();
                    while (iterator.hasNext()) {
                        MessagePush messagePushSingle = iterator.next();
                        messagePushSingle.setIsPush(status);
                    }
                    messagePushDao.updateMessagePush(messagePushs);
                } else {
                    // Only turning a single device off also turns off the all-timers record.
                    // Example: status 0 for one device sets the all-timers isPush to 0, while
                    // status 1 leaves it unchanged.
                    if (status == 0) {
                        messagePushDao = new MessagePushDao();
                        MessagePush messagePushAll = messagePushDao.selAllSetMessagePushByType(UserCache.getCurrentUserId(mContext), MessagePushType.All_TIMER_TYPE);
                        if (messagePushAll != null) {
                            messagePushAll.setIsPush(status);
                            messagePushDao.insMessagePush(messagePushAll);
                        }
                    }
                }
            } else if (infoPushMsg.getInfoType() == InfoPushType.DEVICE_SENSOR_SET_PUSH_TYPE) {
                InfoPushSensorSetInfo pushSensorSetInfo = infoPushMsg.getPushSensorSetInfo();
                String deviceId = pushSensorSetInfo.getDeviceId();
                int status = pushSensorSetInfo.getStatus();
                String startTime = pushSensorSetInfo.getStartTime();
                String endTime = pushSensorSetInfo.getEndTime();
                int week = pushSensorSetInfo.getWeek();
                // A week of 0 becomes 255, with all eight bits set; any other value is stored as
                // received.
                if (week == 0) {
                    week = 255; //1111 1111
                }
                MessagePush messagePush = new MessagePush();
                messagePush.setUserId(UserCache.getCurrentUserId(mContext));
                // Same split and propagation as the timer-set branch, using the sensor types and
                // also storing the time window and week.
                if (StringUtil.isEmpty(deviceId)) {
                    messagePush.setType(MessagePushType.ALL_SENSOR_TYPE);
                } else {
                    messagePush.setType(MessagePushType.SINGLE_SENSOR_TYPE);
                }
                messagePush.setTaskId(deviceId);
                messagePush.setIsPush(status);
                messagePush.setStartTime(startTime);
                messagePush.setEndTime(endTime);
                messagePush.setWeek(week);
                messagePush.setDelFlag(0);
                messagePushDao.insMessagePush(messagePush);
                if (StringUtil.isEmpty(deviceId)) {
                    messagePushDao = new MessagePushDao();
                    List<MessagePush> messagePushs = messagePushDao.selMessagePushesByType(UserCache.getCurrentUserId(mContext), MessagePushType.SINGLE_SENSOR_TYPE);
                    Iterator<MessagePush> iterator = messagePushs.iterator();
                    while (iterator.hasNext()) {
                        MessagePush messagePushSingle = iterator.next();
                        messagePushSingle.setIsPush(status);
                    }
                    messagePushDao.updateMessagePush(messagePushs);
                } else {
                    if (status == 0) {
                        messagePushDao = new MessagePushDao();
                        MessagePush messagePushAll = messagePushDao.selAllSetMessagePushByType(UserCache.getCurrentUserId(mContext), MessagePushType.ALL_SENSOR_TYPE);
                        if (messagePushAll != null) {
                            messagePushAll.setIsPush(status);
                            messagePushDao.insMessagePush(messagePushAll);
                        }
                    }
                }
            } else if (infoPushMsg.getInfoType() == InfoPushType.DEVICE_ONLINE_TYPE) {
                if (!isInfoPushExist) {
                    String deviceId = infoPushMsg.getPushDeviceOnlineInfo().getDeviceId();
                    int online = infoPushMsg.getPushDeviceOnlineInfo().getOnline();
                    // A message with an empty deviceId changes no online status but still reaches
                    // the listeners.
                    if (!StringUtil.isEmpty(deviceId)) {
                        mDeviceStatusDao.updDeviceOnlineByDeviceId(deviceId, online);
                    }
                }
            } else if (infoPushMsg.getInfoType() == InfoPushType.COUNTDOWN_PUSH_TYPE) {
                if (!isInfoPushExist) {
                    String text = infoPushMsg.getText();
                    // The countdown is reset to isPause 0 only when the push has text and the
                    // countdown exists locally.
                    if (!StringUtil.isEmpty(text)) {
                        String countdownId = infoPushMsg.getPushCountdownInfo().getCountdownId();
                        Countdown countdown = mCountdownDao.selCountdown(countdownId);
                        if (countdown != null) {
                            countdown.setIsPause(0);
                            mCountdownDao.updCountdown(countdown);
                        }
                    }
                }
            } else if (infoPushMsg.getInfoType() == InfoPushType.COUNTDOWN_ACTIVATE_PUSH_TYPE) {
                if (!isInfoPushExist) {
                    String countdownId = infoPushMsg.getPushCountdownInfo().getCountdownId();
                    Countdown countdown = mCountdownDao.selCountdown(countdownId);
                    if (countdown != null) {
                        int status = infoPushMsg.getPushCountdownInfo().getStatus();
                        int startTime = infoPushMsg.getPushCountdownInfo().getStartTime();
                        // Integer division of the difference by 60. Example: time 1830 and
                        // startTime 600 give 1230 / 60 = 20, with the remainder dropped.
                        int time = (infoPushMsg.getPushCountdownInfo().getTime() - infoPushMsg.getPushCountdownInfo().getStartTime()) / 60;
                        countdown.setIsPause(status);
                        countdown.setStartTime(startTime);
                        countdown.setTime(time);
                        mCountdownDao.updCountdown(countdown);
                    }
                }
            }
            // Only messages whose id was not already known reach the listeners; null entries are
            // skipped.
            if (!isInfoPushExist) {
                Iterator<OnInfoPushListener> iterator = mOnInitPushListeners.iterator();
                while (iterator.hasNext()) {
                    OnInfoPushListener listener = iterator.next();
                    if (listener != null) {
                        listener.OnInfoPush(infoPushMsg);
                    }
                }
            }
        }
    }

    protected void returnResult(int cmd, String messageId, int reSerial, int status) {
        Command command = CmdManage.returnInfoPushResultToServer(mContext, cmd, messageId, reSerial, status);
        // Type is set to 1 before sending. The no-listener form of doRequestAsync is used, so no
        // reply to the acknowledgement is handled here.
        command.getRequestConfig().type = 1;
        doRequestAsync(command);
    }
}
