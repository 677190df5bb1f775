/*
 * Fetches the number of security-call attempts left, stores the returned record and reports the
 * count. The constructor keeps the context, and startGetSecurityCallCount sends the command. A
 * reply with command 132, or the failure event from onAsyncException, reaches onEventMainThread.
 * On result 0 the single record is saved and its left count is passed to
 * onGetSecurityCallCountResult; any other result passes 0. Subclasses override that empty method
 * to use the value.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.SecLeftCallCountDao;
import com.zenlavex.homemate.event.GetSecurityCallCountEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取安防呼救剩余通话次数
 */
public class GetSecurityCallCount extends BaseRequest {

    private static final String TAG = GetSecurityCallCount.class.getSimpleName();
    private Context mContext;

    public GetSecurityCallCount(Context context) {
        mContext = context;
    }

    /**
     * 获取安防呼救剩余通话次数
     */
    public void startGetSecurityCallCount() {
        Command command = CmdManage.getSecurityCallCount(mContext);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 获取安防呼救剩余通话次数结果
     */
    public final void onEventMainThread(GetSecurityCallCountEvent event) {
        int reSerial = event.getSerial();
        // The handler stops the request but does not unregister this object.
        if (needProcess(reSerial) && event.getCmd() == 132) {
            stopRequest(reSerial);
            int result = event.getResult();
            if (result == 0) {
                SecLeftCallCount secLeftCallCount = event.getSecLeftCallCount();
                // The DAO takes a list, so the single record is wrapped in a one-element list.
                List<SecLeftCallCount> list = new ArrayList<>();
                list.add(secLeftCallCount);
                new SecLeftCallCountDao().insSecLeftCallCounts(list);
                // The count is read from the event's record again, so a reply with result 0 must
                // carry a record.
                onGetSecurityCallCountResult(reSerial, result, event.getSecLeftCallCount().getLeftCount());
            } else {
                // On failure the count reported is 0, so callers must check result before relying
                // on leftNum.
                onGetSecurityCallCountResult(reSerial, result, 0);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial +
                    ",serial:" + mSerials);
        }
    }

    /**
     * 获取安防呼救剩余通话次数
     */
    public void onGetSecurityCallCountResult(int serial, int result, int leftNum) {

    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // The failure event carries no record; with a non-zero error code it takes the branch that
        // reports a count of 0.
        EventBus.getDefault().post(new GetSecurityCallCountEvent(132, serial, errorCode, null));
    }
}
