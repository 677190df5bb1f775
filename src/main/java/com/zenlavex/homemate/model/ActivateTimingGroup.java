/*
 * Pauses or resumes a timing group and, on success, sets the stored group's pause flag to the
 * requested value. Only isPause is kept in a field. The group id comes back in the reply event,
 * and onEventMainThread uses it for both the DAO lookup and the subclass callback.
 * stopActivateTimingGroup stops the request and unregisters the instance. Replies and failures
 * both arrive as DeleteActivateTimingGroupEvent with command number 136.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 停/启用定时组。
 */
public abstract class ActivateTimingGroup extends BaseRequest {
    private static final String TAG = ActivateTimingGroup.class.getSimpleName();
    private Context mContext;
    private int isPause;

    public ActivateTimingGroup(Context context) {
        this.mContext = context;
    }

    /**
     * 停/启用定时组
     *
     * @param timingGroupId 定时组ID
     * @param isPause       是否停用
     */
    public void startActivateTimingGroup(String timingGroupId, int isPause) {
        Command command = CmdManage.activateTimingGroupCmd(mContext, timingGroupId, isPause);
        this.isPause = isPause;
        doRequestAsync(mContext, this, command);
    }

    public void stopActivateTimingGroup() {
        stopRequest();
        unregisterEvent(this);
    }

    public final void onEventMainThread(DeleteActivateTimingGroupEvent event) {
        int serial = event.getSerial();
        // This handler has no isUpdateData step, so every event that passes the serial and command
        // 136 check stops the request and reaches the callback.
        if (needProcess(serial) && event.getCmd() == 136) {
            unregisterEvent(this);
            stopRequest(serial);
            // On result 0 the group is looked up by the id carried in the event, not by the id
            // passed to startActivateTimingGroup.
            if (event.getResult() == 0) {
                TimingGroupDao timingGroupDao = new TimingGroupDao();
                final TimingGroup timingGroup = timingGroupDao.selTimingGroup(event.getTimingGroupId());
                timingGroup.setIsPause(this.isPause);
                timingGroupDao.updTimingGroup(timingGroup);
            }
            onActivateTimingGroupResult(serial, event.getResult(),event.getTimingGroupId());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int exception) {
        // The exception code is posted as is, without timeout mapping, and with a null group id,
        // so onActivateTimingGroupResult receives null for timingGroupId on this path.
        EventBus.getDefault().post(new DeleteActivateTimingGroupEvent(136, serial, exception,null));
    }

    public abstract void onActivateTimingGroupResult(int serial, int resultCode,String timingGroupId);
}
