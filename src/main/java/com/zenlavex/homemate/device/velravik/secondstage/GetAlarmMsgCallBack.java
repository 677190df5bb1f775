/*
 * Receives each page result from AlarmMsgBiz.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.zenlavex.homemate.device.velravik.FormatPushMsg;
import com.zenlavex.homemate.view.custom.pulltorefresh.PullListMaskController;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * AlarmMsgBiz每加载一页告警消息的回调，pushMsgMap为按天分组的全部已加载消息
 */
public interface GetAlarmMsgCallBack {
    /**
     * loadType is echoed from the request; loadFinish is true unless listViewState is
     * LIST_NORMAL_HAS_MORE.
     */
    void success(LinkedHashMap<String, List<FormatPushMsg>> pushMsgMap, String loadType, PullListMaskController.ListViewState listViewState, boolean loadFinish);

    /**
     * The text may be "no session", an error code or an exception string.
     */
    void fail(String errorMsg);
}
