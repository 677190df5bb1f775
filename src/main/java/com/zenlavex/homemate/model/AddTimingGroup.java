/*
 * Sends one command that creates a timing group together with its child timings. It handles the
 * matching AddModifyTimingGroupEvent with command 133. On result 0 it inserts the group and
 * updates the timings returned in the reply, then reports serial and result. stopAddTimingGroup
 * cancels the request and unregisters. Failures are reposted with command 133 and the value
 * unchanged.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.event.AddModifyTimingGroupEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 添加子定时群组.
 *
 */

public abstract class AddTimingGroup extends BaseRequest {
    private static final String TAG = AddTimingGroup.class.getSimpleName();
    private Context mContext;

    public AddTimingGroup(Context context) {
        mContext = context;
    }

    /**
     * 添加子定时群组.
     *
     * @param timingGroup 子定时群组信息.
     * @param timings     子定时列表.
     */
    public void startAddTimingGroup(TimingGroup timingGroup, List<Timing> timings) {
        Command command = CmdManage.addTimingGroupCmd(mContext, timingGroup, timings);
        doRequestAsync(mContext, this, command);
    }

    public void stopAddTimingGroup() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 添加子定时群组结果处理.
     *
     * @param event See {@link AddModifyTimingGroupEvent}
     */
    public final void onEventMainThread(AddModifyTimingGroupEvent event) {
        int reSerial = event.getSerial();
        // Replies with any command number other than 133, or an untracked serial, are logged and
        // ignored.
        if (!needProcess(reSerial) || event.getCmd() != 133) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        unregisterEvent(this);
        if (isUpdateData(reSerial, event.getResult())) {
            return;
        }
        stopRequest(reSerial);
        if (event.getResult() == 0) {
            // Both writes use the group and timings returned in the reply, not the objects passed
            // to startAddTimingGroup.
            new TimingGroupDao().insTimingGroup(event.getTimingGroup());
            new TimingDao().updateTimings(event.getTimings());
        }
        // No uid is reported; callers correlate results by serial only.
        onAddTimingGroupResult(reSerial, event.getResult());
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * 添加子定时群组的结果.
     *
     * @param serial 流水号.
     * @param result 结果,0成功,其他失败.
     */
    public abstract void onAddTimingGroupResult(int serial, int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int value) {
        // The failure value is passed through unchanged, with null group and timings so nothing is
        // written.
        AddModifyTimingGroupEvent event = new AddModifyTimingGroupEvent(133,
                serial, value, null, null);
        EventBus.getDefault().post(event);
    }
}
