/*
 * Sends a modify-timing-group command for a group and its timings, then on a successful reply with
 * command code 134 stores the group and timings that the reply carries. No request data is cached,
 * so the local tables are filled only from the event. A failure during the async send is reposted
 * as an AddModifyTimingGroupEvent with code 134 and a null group and timings, so the subclass
 * still gets onModifyTimingGroupResult.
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
 * @ClassName ModifyTimingGroup
 * @Description 修改定时组
 */
public abstract class ModifyTimingGroup extends BaseRequest {

    private static final String TAG = ModifyTimingGroup.class.getSimpleName();
    private Context mContext;

    public ModifyTimingGroup(Context context) {
        mContext = context;
    }

    /**
     * 修改定时组
     *
     * @param timingGroup 定时组
     * @param timings     定时组中添加定时器
     */
    public void startModifyTimingGroup(TimingGroup timingGroup, List<Timing> timings) {
        Command cmd = CmdManage.modifyTimingGroupCmd(mContext, timingGroup, timings);
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * Cancels through the no-argument stopRequest and removes the event subscription.
     */
    public void stopModifyTimingGroup() {
        stopRequest();
        unregisterEvent(this);

    }

    public final void onEventMainThread(AddModifyTimingGroupEvent event) {
        int reSerial = event.getSerial();
        // There is no isUpdateData check here: a matching event always stops the request and
        // reaches the callback.
        if (needProcess(reSerial) && event.getCmd() == 134) {
            unregisterEvent(this);
            stopRequest(reSerial);
            if (event.getResult() == 0) {
                // 更新数据库数据
                TimingGroupDao timingGroupDao = new TimingGroupDao();
                // The group is written with insTimingGroup even on modify, and the timings from
                // the event with updateTimings.
                timingGroupDao.insTimingGroup(event.getTimingGroup());
                TimingDao timingDao = new TimingDao();
                timingDao.updateTimings(event.getTimings());
            }
            // Called for success and failure alike, after any database write.
            onModifyTimingGroupResult(reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    public abstract void onModifyTimingGroupResult(int serial, int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        EventBus.getDefault().post(
                new AddModifyTimingGroupEvent(134, serial, errorCode, null, null));
    }

}
