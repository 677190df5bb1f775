/*
 * Sends a delete command for a timing group. On a matching reply with result 0, it removes the
 * group through TimingGroupDao and calls TimingDao.delTimingGroup with the same id, then calls
 * onDeleteTimingGroupResult. The group id comes from the reply event and is not stored on this
 * object. stopDeleteTimingGroup cancels the pending request and drops the event registration.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 删除定时组
 */

public abstract class DeleteTimingGroup extends BaseRequest {
    private static final String TAG = DeleteTimingGroup.class.getSimpleName();

    private Context mContext;

    public DeleteTimingGroup(Context context) {
        mContext = context;
    }

    public void startDeleteTimingGroup(String timingGroupId) {
        Command command = CmdManage.deleteTimingGroupCmd(mContext, timingGroupId);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 停止删除定时组的请求。
     */
    public void stopDeleteTimingGroup() {
        stopRequest();
        unregisterEvent(this);
    }

    public final void onEventMainThread(DeleteActivateTimingGroupEvent event) {
        int reSerial = event.getSerial();
        // Every reply accepted here stops the request and reaches the callback. Only result 0
        // changes the local tables, and non-zero codes are passed through unchanged.
        if (needProcess(reSerial) && event.getCmd() == 135) {
            unregisterEvent(this);
            stopRequest(reSerial);
            if (event.getResult() == 0) {
                new TimingGroupDao().delTimingGroup(event.getTimingGroupId());
                new TimingDao().delTimingGroup(event.getTimingGroupId());
            }
            onDeleteTimingGroupResult(reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // A failure is posted with a null group id and goes through the same handler, where the
        // local delete runs only if the result is 0.
        DeleteActivateTimingGroupEvent event = new DeleteActivateTimingGroupEvent(135
                , serial, errorCode, null);
        EventBus.getDefault().post(event);
    }

    /**
     * @param serial 序列号
     * @param result 返回结果
     */
    public abstract void onDeleteTimingGroupResult(int serial, int result);
}
