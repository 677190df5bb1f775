/*
 * Asks for the newest alarm messages since a given time and passes the reply for command 171 to
 * the event listener. A send error is not posted as an event; it is turned into a
 * QueryLastMessageEvent and given to the listener directly. If no listener is set, the error is
 * only logged.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

/**
 * 主动获取最新的告警消息
 */
public class QueryLastMessage extends BaseRequest {

    private static final String TAG = "QueryLastMessage";

    public QueryLastMessage(Context context) {
        mContext = context;
    }


    /**
     * 主动获取最新的告警消息
     *
     * @param lastUpdateTime Long, 最后更新时间
     */
    public void queryLastMessage(long lastUpdateTime) {
        MyLogger.kLog().d();
        Command command = CmdManage.queryLastMessage(mContext, lastUpdateTime);
        doRequestAsync(mContext, this, command);
    }

    /**
     * Unregisters this object from events and stops its requests, so the caller can abandon the
     * query before a reply arrives.
     */
    public void stopQuery() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(QueryLastMessageEvent event) {
        int reSerial = event.getSerial();
        // Events are accepted only when needProcess passes for the serial and the command is 171.
        // All other events are logged together with the serials in mSerials.
        if (needProcess(reSerial) && event.getCmd() == 171) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        if (eventDataListener != null) {
            QueryLastMessageEvent event = new QueryLastMessageEvent(171, serial, errorCode);
            eventDataListener.onResultReturn(event);
        } else {
            MyLogger.kLog().e("Use didn't set callback");
        }
    }
}
