/*
 * Singleton that takes incoming push messages, routes each one by its numeric info type and turns
 * it into listener callbacks, cached messages, remote reloads of the user's message table and
 * system notifications. pushInfo is the entry point: for each type it calls the matching listener
 * set, or saves the message to MessageCache when that set is empty, and then may post a
 * notification. All notifications go through one shared NotificationCompat.Builder and a static id
 * counter, so setting the content intent and calling showNotification happen together under a lock
 * on TAG. Each posted id is recorded under a key built by getKey, which lets
 * cancelNotificationByDeviceId later remove the notifications of one user and device.
 */
package com.zenlavex.homemate.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.InfoPushDeviceOnlineInfo;
import com.zenlavex.homemate.bo.InfoPushMsg;
import com.zenlavex.homemate.bo.InfoPushTimerInfo;
import com.zenlavex.homemate.api.listener.OnInfoPushListener;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.message.MessageCache;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.searchgateway.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * Implements Handler.Callback, but handleMessage does no work, so all state changes come through
 * pushInfo, setLogined and the register and unregister methods.
 */
public class InfoPushManager implements Handler.Callback {
    /**
     * Besides logging, this constant string is the lock object that serializes every use of the
     * shared builder by the notification methods.
     */
    private static final String TAG = InfoPushManager.class.getSimpleName();
    /**当前正在浏览的设备消息*/
    public static String notShowNotificationDeviceId = "";
    /**当前是否允许显示该条信息的通知*/
    public static boolean notShowNotification;

    /**
     * Created lazily by init and never replaced once set.
     */
    private static InfoPushManager sInfoPushManager;

    /**
     * The context passed to the first getInstance call; it supplies resources, system services,
     * the current user id and foreground checks for the whole life of the singleton.
     */
    private Context mContext;

    /**
     * A single builder reused for every notification; each post overwrites its content intent,
     * title, ticker, text, time and priority, which is why callers set the intent and build under
     * the same lock.
     */
    private NotificationCompat.Builder mBuilder;

    /**
     * Incremented just before each notify, so the first id is 1; callers use mNotifyId + 1 as the
     * PendingIntent request code, which equals the id the next notification will receive.
     */
    private static int mNotifyId = 0;
    /**
     * key(userId + deviceId),通知ID集合
     */
    private final Map<String, Set<Integer>> mIdMaps = new HashMap<>();
    /**
     * Each event type has its own listener set; when the set for an incoming type is empty,
     * pushInfo saves the message to MessageCache instead.
     */
    private Set<OnWarningListener> onWarningListeners = new ConcurrentHashSet<>();
    private Set<OnLoadMessageListener> onLoadMessageListeners = new ConcurrentHashSet<>();
    private Set<OnPushInviteFamilyListener> onPushInviteFamilyListeners = new ConcurrentHashSet<>();
    private Set<OnPushInviteFamilyResultListener> onPushInviteFamilyResultListeners = new ConcurrentHashSet<>();
    private Set<OnPushTimingListener> mOnPushTimingListeners = new ConcurrentHashSet<>();
    private Set<OnPushCommonListener> mOnPushCommonListeners = new ConcurrentHashSet<>();
    private Set<OnProgramMessageListener> onProgramMessageListeners = new ConcurrentHashSet<>();
    private Set<OnPushDeviceOnlineListener> onPushDeviceOnlineListeners = new ConcurrentHashSet<>();

    /**
     * Messages replayed through pushInfo by pushInfos each time setLogined is called.
     */
    private List<InfoPushMsg> mInfoPushMsgs = new CopyOnWriteArrayList<>();

    private ConcurrentHashSet<OnInfoPushListener> mOnInfoPushListeners = new ConcurrentHashSet<>();

    /**
     * Resolves a device id to a stored Device; pushInfo only posts device notifications for the
     * first message group when this lookup returns a device.
     */
    private DeviceDao deviceDao;
    /**
     * Used by getDeviceId to map a countdown id to its device for type 11 messages.
     */
    private CountdownDao countdownDao;

    /**
     * Only decides whether pushInfos clears the pending list after replaying it.
     */
    private boolean isLogined = false;
    private MessageCache mMessageCache;

    /**
     * Compared with the oemSource string resource; when they are equal, reports from smoke, water
     * or magnetic sensors open a different activity.
     */
    private String russiaSource = "OEM_HOMMYN";

    /**
     * mContext must be assigned before initNotify runs, because initNotify reads resources through
     * it.
     */
    private InfoPushManager(Context context) {
        this.mContext = context;
        initNotify();
        deviceDao = new DeviceDao();
        countdownDao = new CountdownDao();
        mMessageCache = MessageCache.getInstance();
    }

    /**
     * The null check here is unsynchronized, and init repeats it under a lock, so concurrent first
     * calls still create only one instance; the context passed in after creation is ignored.
     */
    public static InfoPushManager getInstance(Context context) {
        if (sInfoPushManager == null) {
            init(context);
        }
        return sInfoPushManager;
    }

    /**
     * Also resets the notification id counter, but only when the instance is first created.
     */
    private synchronized static void init(Context context) {
        if (sInfoPushManager == null) {
            sInfoPushManager = new InfoPushManager(context);
            mNotifyId = 0;
        }
    }

    /**
     * Types 0, 1, 5, 11, 12, 13, 14 and 15 form the device and message group; 18, 6, 7 and 17 each
     * have their own branch; any other type is ignored. A missing user id falls back to the
     * currently logged-in user.
     */
    public void pushInfo(InfoPushMsg infoPushMsg) {
        String userId = infoPushMsg.getUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = UserCache.getCurrentUserId(mContext);
        }
        int infoType = infoPushMsg.getInfoType();
        // Every message in this group triggers a remote reload of the message table; types 1, 12
        // and 13 also request the latest messages.
        if (infoType == 0 || infoType == 1 || infoType == 11 || infoType == 12 || infoType == 13
                || infoType == 14 || infoType == 15 || infoType == 5) {
            loadMessage(userId);
            if (infoType == 1 || infoType == 12 || infoType == 13) {
                LoadUtil.queryLatestMessages(userId);
            }
            String deviceId = getDeviceId(infoPushMsg);
            String key;
            // Timer, countdown and type 5 messages are keyed by type and the rest by device, for
            // example user "u1" with type 11 gives "u1_11" while device "dev9" gives "u1dev9".
            // Only device keys can match in cancelNotificationByDeviceId.
            if (infoType == 0 || infoType == 11 || infoType == 5) {
                key = getKey(userId, infoType);
            } else {
                key = getKey(userId, deviceId);
            }
            // Listeners receive only the timer part of the message; with no listener the whole
            // message is cached. A null timer part means nothing is dispatched or cached.
            if (infoType == 0) {
                InfoPushTimerInfo infoPushTimerInfo = infoPushMsg.getPushTimerInfo();
                if (infoPushTimerInfo != null) {
                    if (mOnPushTimingListeners != null && !mOnPushTimingListeners.isEmpty()) {
                        for (OnPushTimingListener onPushTimingListener : mOnPushTimingListeners) {
                            if (onPushTimingListener != null) {
                                onPushTimingListener.onPushTiming(infoPushTimerInfo);
                            }
                        }
                    } else {
                        MyLogger.kLog().e("正在登录页面或者Launch页面，还没有初始化监听接口，先缓存消息。" + mOnPushTimingListeners);
                        mMessageCache.saveMessage(infoPushMsg);
                    }
                }
            }
            // pushNotification derives its own type-based key from the message's user id, which is
            // not filled in from the current user.
            if (infoType == 5) {
                pushNotification(infoPushMsg, "com.zenlavex.homemate.messagepush.MessageActivity");
            }
            // Device notifications are posted only when the DAO returns a device for the resolved
            // id.
            Device device = deviceDao.selDevice(deviceId);
            if (device != null) {
                // A type 1 report that arrives while the app is in the foreground goes to warning
                // listeners, and only when it comes from a sensor device; otherwise it produces no
                // notification. Every other case in this group posts a notification.
                if (infoType == 1 && AppTool.isAppOnForeground(mContext)) {
                    if (DeviceUtil.isSensorDevice(device.getDeviceType()) || DeviceUtil.isNewFiveSensorDevice(device.getDeviceType())) {
                        MyLogger.kLog().e("onWarningListeners:" + onWarningListeners);
                        if (onWarningListeners != null && !onWarningListeners.isEmpty()) {
                            for (OnWarningListener onWarningListener : onWarningListeners) {
                                if (onWarningListener != null) {
                                    onWarningListener.onWarning(infoPushMsg);
                                }
                            }
                        } else {
                            mMessageCache.saveMessage(infoPushMsg);
                        }
                    }
                } else {
                    // 俄罗斯逻辑
                    int deviceType = infoPushMsg.getPushPropertyReportInfo() != null
                            ? infoPushMsg.getPushPropertyReportInfo().getDeviceType() : 0;
                    // Reads the resource through the application's static context rather than
                    // mContext.
                    String oemSource = ViHomeApplication.context.getResources().getString(R.string.oemSource);
                    if (oemSource.equals(russiaSource)) {
                        if (deviceType == DeviceType.SMOKE_SENSOR || deviceType == DeviceType.WATER_SENSOR || deviceType == DeviceType.MAGNETIC) {
                            push(infoPushMsg, "com.zenlavex.homemate.smartscene.manager.SecurityWarningContactActivity", device, key);
                        } else {
                            push(infoPushMsg, "com.zenlavex.homemate.messagepush.MessageActivity", device, key);
                        }
                    } else {
                        push(infoPushMsg, "com.zenlavex.homemate.messagepush.MessageActivity", device, key);
                    }
                }
            }
        } else if (infoType == 18) {
            if (onProgramMessageListeners != null && !onProgramMessageListeners.isEmpty()) {
                synchronized (this) {
                    LogUtil.d(TAG, "pushInfo()-onProgramMessageListeners:" + onProgramMessageListeners);
                    for (Iterator<InfoPushManager.OnProgramMessageListener> onProgramMessageListenerIterator = onProgramMessageListeners.iterator();
                         onProgramMessageListenerIterator.hasNext();) {
                        InfoPushManager.OnProgramMessageListener onProgramMessageListener = onProgramMessageListenerIterator.next();
                        if (onProgramMessageListener != null) {
                            onProgramMessageListener.onProgramMessage(infoPushMsg);
                        }
                    }
                }
            } else {
                mMessageCache.saveMessage(infoPushMsg);
            }
            loadMessage(userId);
            if (!AppTool.isAppOnForeground(mContext)) {
                pushNotification(infoPushMsg, "mainActivity");
            }
        } else if (infoType == 6) {
            if (onPushInviteFamilyListeners != null && !onPushInviteFamilyListeners.isEmpty()) {
                synchronized (this) {
                    LogUtil.d(TAG, "pushInfo()-onPushInviteFamilyListeners:" + onPushInviteFamilyListeners);
                    for (Iterator<InfoPushManager.OnPushInviteFamilyListener> onPushInviteFamilyListenerIterator = onPushInviteFamilyListeners.iterator();
                         onPushInviteFamilyListenerIterator.hasNext();) {
                        InfoPushManager.OnPushInviteFamilyListener onPushInviteFamilyListener = onPushInviteFamilyListenerIterator.next();
                        if (onPushInviteFamilyListener != null) {
                            onPushInviteFamilyListener.onPushInviteFamily(infoPushMsg);
                        }
                    }
                }
            } else {
                mMessageCache.saveMessage(infoPushMsg);
            }
            if (!AppTool.isAppOnForeground(mContext)) {
                pushNotification(infoPushMsg, "com.zenlavex.homemate.user.family.FamilyInviteDialogActivity");
            }
        } else if (infoType == 7) {
            if (onPushInviteFamilyResultListeners != null && !onPushInviteFamilyResultListeners.isEmpty()) {
                synchronized (this) {
                    LogUtil.d(TAG, "pushInfo()-onPushInviteFamilyResultListeners:" + onPushInviteFamilyResultListeners);
                    for (Iterator<InfoPushManager.OnPushInviteFamilyResultListener> onPushInviteFamilyResultListenerIterator = onPushInviteFamilyResultListeners.iterator();
                         onPushInviteFamilyResultListenerIterator.hasNext();) {
                        InfoPushManager.OnPushInviteFamilyResultListener onPushInviteFamilyResultListener = onPushInviteFamilyResultListenerIterator.next();
                        if (onPushInviteFamilyResultListener != null) {
                            onPushInviteFamilyResultListener.onPushInviteFamilyResult(infoPushMsg);
                        }
                    }
                }
            } else {
                mMessageCache.saveMessage(infoPushMsg);
            }
            if (!AppTool.isAppOnForeground(mContext)) {
                pushNotification(infoPushMsg, "mainActivity");
            }
        } else if (infoType == 17) {
            if (mOnPushCommonListeners == null || mOnPushCommonListeners.isEmpty()) {
                mMessageCache.saveMessage(infoPushMsg);
            } else {
                for (InfoPushManager.OnPushCommonListener onPushTimingListener : mOnPushCommonListeners) {
                    if (onPushTimingListener != null) {
                        onPushTimingListener.onPushTiming(infoPushMsg);
                    }
                }
            }

            // getDeviceId has no case for type 17 and returns null, so the device lookup runs with
            // a null id; push still works with a null device, using device type 0.
            String deviceId = getDeviceId(infoPushMsg);
            Device device = deviceDao.selDevice(deviceId);
            String key;
            // infoType is always 17 inside this branch, so the device-based key is the one chosen.
            if (infoType == 0 || infoType == 11) {
                key = getKey(userId, infoType);
            } else {
                key = getKey(userId, deviceId);
            }
            push(infoPushMsg, "com.zenlavex.homemate.messagepush.MessageActivity", device, key);

            // Builds the same remote-only message table request that loadMessage builds.
            LoadParam loadParam = new LoadParam();
            loadParam.notifyRefresh = true;
            loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
            LoadTarget loadTarget = new LoadTarget();
            loadTarget.uid = "";
            loadTarget.target = userId;
            loadTarget.tableName = "message";
            loadParam.loadTarget = loadTarget;
            LoadUtil.noticeLoadTable(loadParam);
        }
    }

    /**
     * 推送消息时需要把云端的数据加载到本地，再刷新数据页面。
     *
     * @param userId
     */
    private void loadMessage(String userId) {
        // The request asks for remote data only and sets notifyRefresh so that screens refresh
        // after the local table is updated.
        LoadParam loadParam = new LoadParam();
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        LoadTarget loadTarget = new LoadTarget();
        loadTarget.uid = "";
        loadTarget.target = userId;
        loadTarget.tableName = "message";
        loadParam.loadTarget = loadTarget;
        LoadUtil.noticeLoadTable(loadParam);
    }

    /**
     * Looks up the device id in the part of the message that matches its type. Any exception, such
     * as a missing sub-object, is printed and turns into null, as do types with no case here, such
     * as 5 and 17.
     */
    private String getDeviceId(InfoPushMsg infoPushMsg) {
        String deviceId = null;
        try {
            int infoType = infoPushMsg.getInfoType();
            if (infoType == 0) {
                deviceId = infoPushMsg.getPushTimerInfo().getDeviceId();
            } else if (infoType == 11) {
                // Countdown pushes carry no device id, so it is read from the locally stored
                // countdown; the result is null when that countdown is not stored.
                String countdownId = infoPushMsg.getPushCountdownInfo().getCountdownId();
                Countdown countdown = countdownDao.selCountdown(countdownId);
                if (countdown != null) {
                    deviceId = countdown.getDeviceId();
                }
            } else if (infoType == 1) {
                deviceId = infoPushMsg.getPushPropertyReportInfo().getDeviceId();
            } else if (infoType == 12 || infoType == 13) {
                deviceId = infoPushMsg.getPushPropertyReportInfo().getDeviceId();
            } else if (infoType == 14 || infoType == 15) {
                deviceId = infoPushMsg.getCommonInfoPushMsg().getDeviceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceId;
    }

    /**
     * The flag is set before replaying so that pushInfos can decide whether to clear the pending
     * list afterwards.
     */
    public void setLogined(boolean isLogined) {
        this.isLogined = isLogined;
        pushInfos();
    }

    /**
     * The copy-on-write list iterates over a snapshot, so clearing it after the loop cannot
     * disturb the iteration; when not logged in, the messages stay and are replayed again on the
     * next call.
     */
    private void pushInfos() {
        for (InfoPushMsg infopushMsg : mInfoPushMsgs) {
            pushInfo(infopushMsg);
        }
        if (isLogined) {
            mInfoPushMsgs.clear();
        }
    }

    /**
     * Request code 0 means every notification from this overload for the same activity class
     * shares one PendingIntent, and FLAG_UPDATE_CURRENT replaces the extras of earlier ones.
     */
    private void pushNotification(InfoPushMsg infoPushMsg, Class<?> cls) {
        synchronized (TAG) {
            String content = infoPushMsg.getText();
            String userId = infoPushMsg.getUserId();
            String text = infoPushMsg.getText();
            if (!StringUtil.isEmpty(text)) {
                Intent notifyIntent = new Intent(mContext, cls);
                notifyIntent.putExtra("infoPushMsg", infoPushMsg);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                PendingIntent notifyPendingIntent = PendingIntent.getActivity(mContext, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(notifyPendingIntent);
                String key = getKey(userId, infoPushMsg.getInfoType());
                showNotification(userId, content, content, System.currentTimeMillis(), key);
            }
        }
    }

    /**
     * Resolves the activity from a class name. Using mNotifyId + 1 as the request code gives each
     * notification its own PendingIntent, so tapping an older notification still delivers its own
     * message. Messages with empty text post nothing.
     */
    private void pushNotification(InfoPushMsg infoPushMsg, String className) {
        if (infoPushMsg != null && !TextUtils.isEmpty(className)) {
            synchronized (TAG) {
                String content = infoPushMsg.getText();
                String userId = infoPushMsg.getUserId();
                String text = infoPushMsg.getText();
                if (!StringUtil.isEmpty(text)) {
                    ComponentName cn=new ComponentName(mContext, className);
                    Intent notifyIntent = new Intent();
                    notifyIntent.setComponent(cn);
                    notifyIntent.putExtra("infoPushMsg", infoPushMsg);
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    PendingIntent notifyPendingIntent = PendingIntent.getActivity(mContext, mNotifyId + 1, notifyIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(notifyPendingIntent);
                    String key = getKey(userId, infoPushMsg.getInfoType());
                    showNotification(userId, content, content, System.currentTimeMillis(), key);
                }
            }
        }
    }

    /**
     * Posts a device-scoped notification under the key supplied by pushInfo. A missing user id is
     * filled from the current user so the suppression check in showNotification uses the same user
     * as that key.
     */
    private void push(InfoPushMsg infoPushMsg, String className, Device device, String key) {
        if (TextUtils.isEmpty(className) || infoPushMsg == null) {
            return;
        }
        synchronized (TAG) {
            String content = infoPushMsg.getText();
            String userId = infoPushMsg.getUserId();
            if (TextUtils.isEmpty(userId)) {
                userId = UserCache.getCurrentUserId(mContext);
            }
            String text = infoPushMsg.getText();
            if (!StringUtil.isEmpty(text)) {
                try {
                    ComponentName cn = new ComponentName(mContext, className);
                    Intent notifyIntent = new Intent();
                    notifyIntent.setComponent(cn);
                    notifyIntent.putExtra("device", device);
                    // NEW_TASK is needed because the intent is started from a notification rather
                    // than from an activity; RESET_TASK_IF_NEEDED brings the target task back to a
                    // clean state.
                    notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    int deviceType = 0;
                    if (device != null) {
                        deviceType = device.getDeviceType();
                    }
                    // 俄罗斯逻辑
                    if (deviceType == DeviceType.SMOKE_SENSOR || deviceType == DeviceType.WATER_SENSOR || deviceType == DeviceType.MAGNETIC) {
                        notifyIntent.putExtra("deviceType", deviceType);
                        notifyIntent.putExtra("callType", 1);
                    }
                    PendingIntent notifyPendingIntent = PendingIntent.getActivity(mContext, mNotifyId + 1, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mBuilder.setContentIntent(notifyPendingIntent);
                    showNotification(userId, content, content, System.currentTimeMillis(), key);
                } catch (Exception e) {
                    MyLogger.hLog().e(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Like push, but without the user id fallback or the sensor extras, and with request code 0,
     * so its notifications share one PendingIntent per target activity.
     */
    private void pushSecurityCall(InfoPushMsg infoPushMsg, String className, Device device, String key) {
        if (TextUtils.isEmpty(className) || infoPushMsg == null) {
            return;
        }
        synchronized (TAG) {
            String content = infoPushMsg.getText();
            String userId = infoPushMsg.getUserId();
            String text = infoPushMsg.getText();
            if (!StringUtil.isEmpty(text)) {
                ComponentName cn = new ComponentName(mContext, className);
                Intent notifyIntent = new Intent();
                notifyIntent.setComponent(cn);
                notifyIntent.putExtra("device", device);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                PendingIntent notifyPendingIntent = PendingIntent.getActivity(mContext, 0, notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(notifyPendingIntent);
                showNotification(userId, content, content, System.currentTimeMillis(), key);
            }
        }
    }

    /**当前正在浏览的设备消息不通知*/
    private void showNotification(String userId, String ticker, String content, long time, String key) {
        // Without a context, no resources or notification service are available, so nothing is
        // posted.
        if (mContext == null) {
            return;
        }

        // A notification is suppressed when the global flag is set or when its key equals the key
        // of the device being viewed; for example, with user "u1" viewing "dev9", the key "u1dev9"
        // is dropped.
        if (!notShowNotification && !getKey(userId, notShowNotificationDeviceId).equals(key)) {
            Notification notification;
            mBuilder.setContentTitle(mContext.getResources().getString(com.zenlavex.vihomelib.R.string.app_name));
            mBuilder.setTicker(ticker);
            mBuilder.setContentText(content);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setWhen(time);
            // On Jelly Bean and later the maximum priority is requested so that the notification
            // can pop up; on older versions the default priority is used.
            if (PhoneUtil.getAndroidSdk(mContext) >= Build.VERSION_CODES.JELLY_BEAN) {
                mBuilder.setPriority(Notification.PRIORITY_MAX);
                notification = mBuilder.build();
            } else {
                mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
                notification = mBuilder.build();
            }
            // This assignment replaces any flags set by build, leaving only auto-cancel.
            notification.flags = Notification.FLAG_AUTO_CANCEL;//点击后自动消失
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            // The pre-increment makes the id match the request code the caller chose; for example,
            // with a counter of 4, the PendingIntent used code 5 and the notification gets id 5.
            notificationManager.notify(++mNotifyId, notification);

            // Ids are recorded under their key so that cancelNotificationByDeviceId can find them;
            // cancelling does not remove them from the set.
            Set<Integer> idSets;
            if (mIdMaps.containsKey(key)) {
                idSets = mIdMaps.get(key);
                idSets.add(mNotifyId);
            } else {
                idSets = new HashSet<>();
                idSets.add(mNotifyId);
            }
            mIdMaps.put(key, idSets);
        }
    }

    /**
     * 初始化Notify
     */
    private void initNotify() {
        // Sets the defaults every notification shares (not ongoing, large app logo, small
        // notification icon); the fields that change per message are set in showNotification.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), com.zenlavex.vihomelib.R.drawable.app_logo);
        mBuilder = new NotificationCompat.Builder(mContext);
        mBuilder
                .setOngoing(false)
                .setLargeIcon(bmp)
                .setSmallIcon(com.zenlavex.vihomelib.R.drawable.notification_logo);
    }

    /**
     * Cancels a single posted notification by the id showNotification assigned to it.
     */
    private void cancelNotify(int id) {
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }

    /**
     * userId is not used; all of this app's notifications are cancelled, and mIdMaps keeps its
     * recorded ids.
     */
    public void cancelAllNotification(String userId) {
        NotificationManager notificationManager =
                (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * 取消deviceId之前显示的通知
     * @param userId
     * @param deviceId
     */
    public void cancelNotificationByDeviceId(String userId, String deviceId) {
        // Builds the same user plus device key that pushInfo uses for device-keyed messages, so
        // type-keyed notifications such as "u1_0" are not matched. The ids stay recorded, so a
        // repeated call cancels them again without effect.
        String key = getKey(userId, deviceId);
        if (mIdMaps.get(key) != null) {
            Set<Integer> idSets = mIdMaps.get(key);
            for (Integer id : idSets) {
                cancelNotify(id);
            }
        }
    }

    /**
     * Clears only the load-message, invitation, invitation-result and program sets; warning,
     * timing, common, device-online and info-push listeners stay registered.
     */
    public void unregisters() {
        clearListener(onLoadMessageListeners);
        clearListener(onPushInviteFamilyListeners);
        clearListener(onPushInviteFamilyResultListeners);
        clearListener(onProgramMessageListeners);
    }

    private void clearListener(Set<?> listeners) {
        if (listeners != null) {
            listeners.clear();
        }
    }

    /**
     * The underscore prefix keeps type keys apart from device keys; for example, user "u1" with
     * type 0 gives "u1_0".
     */
    private String getKey(String userId, int infoType) {
        return getKey(userId, "_" + infoType);
    }

    /**
     * Plain concatenation with no separator, so "u1" plus "dev9" gives "u1dev9", and a null user
     * id becomes the text "null" in front of the id.
     */
    private String getKey(String userId, String deviceId) {
        return userId + deviceId;
    }

    /**
     * Reports every message as handled without acting on it.
     */
    @Override
    public boolean handleMessage(Message msg) {
        return true;
    }

    /**
     * Called only for type 1 reports from sensor devices while the app is in the foreground.
     */
    public interface OnWarningListener {
        void onWarning(InfoPushMsg infoPushMsg);
    }

    public interface OnLoadMessageListener {
        void onLoadMessage(String uid, int updateStatus);
    }

    /**
     * 家庭邀请监听
     */
    public interface OnPushInviteFamilyListener {
        /**
         * 有人邀请您加入家庭
         * @param infoPushMsg
         */
        void onPushInviteFamily(InfoPushMsg infoPushMsg);
    }

    /**
     * 家庭邀请回复监听
     */
    public interface OnPushInviteFamilyResultListener {
        /**
         * 有人接受/拒绝加入家庭
         * @param infoPushMsg
         */
        void onPushInviteFamilyResult(InfoPushMsg infoPushMsg);
    }

    /**
     * Receives only the timer part of a type 0 message, not the whole message.
     */
    public interface OnPushTimingListener {
        void onPushTiming(InfoPushTimerInfo infoPushTimerInfo);
    }

    /**
     * Used for type 17 messages despite the method's name, and receives the whole message.
     */
    public interface OnPushCommonListener {
        void onPushTiming(InfoPushMsg infoPushMsg);
    }

    /**
     * Called for type 18 messages while pushInfo holds the manager's lock.
     */
    public interface OnProgramMessageListener {
        void onProgramMessage(InfoPushMsg infoPushMsg);
    }

    /**
     * 设备在线状态推送监听
     */
    public interface OnPushDeviceOnlineListener {
        void onPushDeviceOnline(final InfoPushDeviceOnlineInfo infoPushDeviceOnlineInfo);
    }

    /**
     * There is no null check here; the dispatch loop in pushInfo skips null entries. Because
     * listeners are kept in a set, registering the same one twice has no effect.
     */
    public void registerWarningListener(InfoPushManager.OnWarningListener onWarningListener) {
        onWarningListeners.add(onWarningListener);
    }

    public void unregisterWarningListener(InfoPushManager.OnWarningListener onWarningListener) {
        if (onWarningListener != null) {
            onWarningListeners.remove(onWarningListener);
        }
    }

    public void registerLoadMessageListener(InfoPushManager.OnLoadMessageListener onLoadMessageListener) {
        onLoadMessageListeners.add(onLoadMessageListener);
    }

    public void unregisterLoadMessageListener(InfoPushManager.OnLoadMessageListener onLoadMessageListener) {
        if (onLoadMessageListener != null) {
            onLoadMessageListeners.remove(onLoadMessageListener);
        }
    }

    public void registerPushInviteFamilyListener(InfoPushManager.OnPushInviteFamilyListener onPushInviteFamilyListener) {
        if (onPushInviteFamilyListener != null) {
            onPushInviteFamilyListeners.add(onPushInviteFamilyListener);
        } else {
            MyLogger.kLog().e("onPushInviteFamilyListener is null");
        }
    }

    public void unregisterPushInviteFamilyListener(InfoPushManager.OnPushInviteFamilyListener onPushInviteFamilyListener) {
        if (onPushInviteFamilyListener != null) {
            onPushInviteFamilyListeners.remove(onPushInviteFamilyListener);
        }
    }

    /**
     * There is no null check here either; dispatch skips null entries.
     */
    public void registerPushInviteFamilyResultListener(InfoPushManager.OnPushInviteFamilyResultListener onPushInviteFamilyResultListener) {
        onPushInviteFamilyResultListeners.add(onPushInviteFamilyResultListener);
    }

    public void unregisterPushInviteFamilyResultListener(InfoPushManager.OnPushInviteFamilyResultListener onPushInviteFamilyResultListener) {
        if (onPushInviteFamilyResultListener != null) {
            onPushInviteFamilyResultListeners.remove(onPushInviteFamilyResultListener);
        }
    }

    public void registerOnPushTimingListener(InfoPushManager.OnPushTimingListener onPushTimingListener) {
        if (onPushTimingListener != null) {
            mOnPushTimingListeners.add(onPushTimingListener);
        }
    }

    public void unregisterOnPushTimingListener(InfoPushManager.OnPushTimingListener onPushTimingListener) {
        if (onPushTimingListener != null) {
            mOnPushTimingListeners.remove(onPushTimingListener);
        }
    }

    public void registerOnPushCommonListener(InfoPushManager.OnPushCommonListener onPushTimingListener) {
        if (onPushTimingListener != null) {
            mOnPushCommonListeners.add(onPushTimingListener);
        }
    }

    /**
     * This overload shares its name with the timing version but takes a common listener, so which
     * set is changed depends on the argument's declared type.
     */
    public void unregisterOnPushTimingListener(InfoPushManager.OnPushCommonListener onPushTimingListener) {
        if (onPushTimingListener != null) {
            mOnPushCommonListeners.remove(onPushTimingListener);
        }
    }

    public void registerOnInfoPushListener(OnInfoPushListener onInfoPushListener) {
        if (onInfoPushListener != null) {
            mOnInfoPushListeners.add(onInfoPushListener);
        }
    }

    public void unregisterOnInfoPushListener(OnInfoPushListener onInfoPushListener) {
        if (onInfoPushListener != null) {
            mOnInfoPushListeners.remove(onInfoPushListener);
        }
    }

    /**
     * Adds without a null check; pushInfo skips null entries when it dispatches type 18 messages.
     */
    public void registerProgramMessageListener(InfoPushManager.OnProgramMessageListener onProgramMessageListener) {
        onProgramMessageListeners.add(onProgramMessageListener);
    }

    public void unregisterProgramMessageListener(InfoPushManager.OnProgramMessageListener onProgramMessageListener) {
        if (onProgramMessageListener != null) {
            onProgramMessageListeners.remove(onProgramMessageListener);
        }
    }

    /**
     * The check is on the set, which is created at declaration, not on the listener passed in.
     */
    public void registerOnPushDeviceOnlineListener(InfoPushManager.OnPushDeviceOnlineListener onPushDeviceOnlineListener) {
        if (onPushDeviceOnlineListeners != null) {
            onPushDeviceOnlineListeners.add(onPushDeviceOnlineListener);
        }
    }

    public void unregisterOnPushDeviceOnlineListener(InfoPushManager.OnPushDeviceOnlineListener onPushDeviceOnlineListener) {
        if (onPushDeviceOnlineListeners != null) {
            onPushDeviceOnlineListeners.remove(onPushDeviceOnlineListener);
        }
    }
}
