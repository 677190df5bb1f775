/*
 * getAlarmMsgList asks the Session for one page ending at endTime. add() merges that page into the
 * static cache under the user|device key and re-sorts it newest first. toMap() then regroups the
 * whole cached list into day buckets, which go to GetAlarmMsgCallBack together with a list state.
 * Every cache access happens inside a lock on CACHE. toMap() builds fresh maps and lists, so
 * callers never hold the cached list itself. getPushMsgListByDate reads the same cache for the
 * constructor's device id.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Context;

import com.velravik.video.comm.constant.PushMsgType;
import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDevMsgListResult;
import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备的告警消息：按页（每页20条，新的在前）从云端取，按天（"yyyy-MM-dd"）分组。
 * 已取到的消息按用户和设备缓存，各实例共用，所以按天的界面能看到列表界面取到的消息。
 * 每页的结束时间与上一页最后一条重叠，重复的消息按pushId去掉。
 */
public class AlarmMsgBiz {
    private static final String TAG = AlarmMsgBiz.class.getSimpleName();
    private static final int PAGE_SIZE = 20;
    /**
     * Static, so every instance sees the same lists; every read or write happens inside
     * synchronized (CACHE). Nothing in this class removes entries, so a list grows for the life of
     * the process.
     */
    private static final Map<String, List<FormatPushMsg>> CACHE = new HashMap<String, List<FormatPushMsg>>();

    private final GetAlarmMsgCallBack mCallBack;
    private final String mUserId;
    private final String mDeviceId;
    /**
     * Per-instance formatter, used only inside the CACHE lock in add(); day strings use the
     * default time zone.
     */
    private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set only when a page is non-empty, so an empty page keeps the previous value; null until the
     * first non-empty page.
     */
    private PushMsg lastEndPushMsg;

    public AlarmMsgBiz(Context context, GetAlarmMsgCallBack callBack, String userId, String deviceId) {
        mCallBack = callBack;
        mUserId = userId;
        mDeviceId = deviceId;
    }

    /**
     * 取endTime之前的一页消息
     *
     * @param loadType 原样回调给调用者
     */
    public void getAlarmMsgList(int requestId, final String deviceId, long endTime, final String loadType) {
        Session session = Session.getSession();
        // Without a session nothing is requested, and the callback, if any, gets the fixed text
        // "no session".
        if (session == null) {
            if (mCallBack != null) {
                mCallBack.fail("no session");
            }
            return;
        }
        LogUtil.d(TAG, "getAlarmMsgList()-deviceId:" + deviceId + ",endTime:" + endTime + ",loadType:" + loadType);
        // Requests up to PAGE_SIZE messages of every type, with start time 0 and the given
        // endTime; requestId is passed straight to the session.
        session.getDevMsgList(requestId, deviceId, PushMsgType.ALL, 0, endTime, PAGE_SIZE, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                List<PushMsg> pushMsgs = ((GetDevMsgListResult) platformResult).getPushMsgList();
                // A null list is treated as an empty page.
                int size = pushMsgs == null ? 0 : pushMsgs.size();
                if (size > 0) {
                    lastEndPushMsg = pushMsgs.get(size - 1);
                }
                // The returned map covers the whole cache for this deviceId, not just this page.
                LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap = add(deviceId, pushMsgs);
                PullListMaskController.ListViewState state;
                // Example: a full page of 20 gives LIST_NORMAL_HAS_MORE and a page of 7 gives
                // LIST_NO_MORE. An empty page with nothing cached for the device gives
                // EMPTY_BLANK, but an empty page with earlier messages cached gives LIST_NO_MORE.
                if (size >= PAGE_SIZE) {
                    state = PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE;
                } else if (pushMsgMap.isEmpty()) {
                    state = PullListMaskController.ListViewState.EMPTY_BLANK;
                } else {
                    state = PullListMaskController.ListViewState.LIST_NO_MORE;
                }
                if (mCallBack != null) {
                    // loadFinish is true for every state except LIST_NORMAL_HAS_MORE.
                    mCallBack.success(pushMsgMap, loadType, state, state != PullListMaskController.ListViewState.LIST_NORMAL_HAS_MORE);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                if (mCallBack != null) {
                    // Both failure paths report through fail(): here the error code as decimal
                    // text, below the exception's toString.
                    mCallBack.fail(String.valueOf(errorCode));
                }
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                if (mCallBack != null) {
                    mCallBack.fail(String.valueOf(e));
                }
            }
        });
    }

    /**
     * 取最新的一页，并入已有的消息
     */
    public void refreshAlarmMsgList(int requestId, String deviceId) {
        // Uses the current time as endTime, so it fetches the newest page; add() merges it with
        // the cached pages instead of replacing them.
        getAlarmMsgList(requestId, deviceId, System.currentTimeMillis(), "load_type_refresh");
    }

    /**
     * 最近一次取到的一页的最后（最早）一条
     */
    public PushMsg getLastEndPushMsg() {
        return lastEndPushMsg;
    }

    /**
     * 某天已取到的消息，新的在前
     */
    public List<FormatPushMsg> getPushMsgListByDate(String date) {
        // Reads the cache for the constructor's device id, not for any deviceId passed to
        // getAlarmMsgList. Returns null for a day with no messages, otherwise a copy the caller
        // may change.
        List<FormatPushMsg> pushMsgs = toMap(mDeviceId).get(date);
        return pushMsgs == null ? null : new ArrayList<FormatPushMsg>(pushMsgs);
    }

    private String key(String deviceId) {
        // Example: user "u1" and device "d1" give "u1|d1", so the same device under another user
        // has its own list.
        return mUserId + "|" + deviceId;
    }

    private LinkedHashMap<String, List<FormatPushMsg>> add(String deviceId, List<PushMsg> pushMsgs) {
        synchronized (CACHE) {
            // Creates the device's list on first use.
            List<FormatPushMsg> cached = CACHE.get(key(deviceId));
            if (cached == null) {
                cached = new ArrayList<FormatPushMsg>();
                CACHE.put(key(deviceId), cached);
            }
            for (int i = 0; pushMsgs != null && i < pushMsgs.size(); i++) {
                FormatPushMsg formatPushMsg = new FormatPushMsg();
                formatPushMsg.setPushMsg(pushMsgs.get(i));
                // getCreateTime() returns a long, which is boxed here; SimpleDateFormat.format
                // treats a Number as epoch milliseconds.
                formatPushMsg.setCreateDate(mDateFormat.format(pushMsgs.get(i).getCreateTime()));
                // Duplicates are skipped with List.contains, so this depends on
                // FormatPushMsg.equals; each check scans the whole cached list.
                if (!cached.contains(formatPushMsg)) {
                    cached.add(formatPushMsg);
                }
            }
            // Sorting by create time, largest first, after each merge keeps overlapping pages in
            // order whatever order they arrive in; toMap relies on this order.
            Collections.sort(cached, new Comparator<FormatPushMsg>() {
                @Override
                public int compare(FormatPushMsg lhs, FormatPushMsg rhs) {
                    return Long.compare(rhs.getPushMsg().getCreateTime(), lhs.getPushMsg().getCreateTime());
                }
            });
        }
        // Called after leaving the lock; toMap takes the lock again, so another thread could merge
        // in between.
        return toMap(deviceId);
    }

    /**
     * 缓存按天分组的副本，调用者可以随意改动
     */
    private LinkedHashMap<String, List<FormatPushMsg>> toMap(String deviceId) {
        // LinkedHashMap keeps day keys in first-seen order, which is newest day first because the
        // cache is sorted descending.
        LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap = new LinkedHashMap<String, List<FormatPushMsg>>();
        synchronized (CACHE) {
            List<FormatPushMsg> cached = CACHE.get(key(deviceId));
            for (int i = 0; cached != null && i < cached.size(); i++) {
                FormatPushMsg formatPushMsg = cached.get(i);
                // Within a day, messages keep the cache order, newest first.
                List<FormatPushMsg> dayList = pushMsgMap.get(formatPushMsg.getCreateDate());
                if (dayList == null) {
                    dayList = new ArrayList<FormatPushMsg>();
                    pushMsgMap.put(formatPushMsg.getCreateDate(), dayList);
                }
                dayList.add(formatPushMsg);
            }
        }
        return pushMsgMap;
    }
}
