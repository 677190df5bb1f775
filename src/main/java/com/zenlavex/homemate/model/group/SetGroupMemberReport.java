package com.zenlavex.homemate.model.group;

import android.content.Context;

import com.zenlavex.homemate.bo.GroupMember;
import com.zenlavex.homemate.bo.SetGroupMemberFail;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.event.SetGroupMemberReportEvent;
import com.zenlavex.homemate.model.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import java.util.List;

/**
 * 用于监听绑定/解绑结果上报
 */
public class SetGroupMemberReport extends BaseAppToGatewayOrServer {
    /**
     * Passes group member result reports from the event bus to one OnSetGroupMemberListener.
     * Before passing them on, it writes the successful additions to GroupMemberDao and removes the
     * successful deletions from it. The listener is set by acceptSetGroupMemberReport and cleared
     * by unAcceptSetGroupMemberReport, while stop only unregisters from the bus.
     */
    private static final String TAG = SetGroupMemberReport.class.getSimpleName();
    private OnSetGroupMemberListener mOnSetGroupMemberListener;

    public SetGroupMemberReport(Context context) {
        if (context == null) {
            throw new NullPointerException("Context is null.");
        }
        this.mContext = context;
    }

    /**
     * 接收绑定/解绑结果上报,当有结果上报时会回调onSetGroupMemberReport方法
     *
     * @param onSetGroupMemberListener 监听
     */
    public void acceptSetGroupMemberReport(OnSetGroupMemberListener onSetGroupMemberListener) {
        // Unregistering first lets this be called again at the start of each run; the listener
        // field is simply replaced.
        unregisterEvent(this);
        registerEvent(this);
        this.mOnSetGroupMemberListener = onSetGroupMemberListener;
        LogUtil.d(TAG, "acceptSetGroupMemberAddReport()");
    }

    /**
     * 不接收绑定/解绑结果上报
     */
    public void unAcceptSetGroupMemberReport() {
        // Clearing the listener as well means a report handled after this point is not passed on
        // to anyone.
        mOnSetGroupMemberListener = null;
        unregisterEvent(this);
        LogUtil.d(TAG, "unAcceptSetGroupMemberAddReport()");
    }

    /**
     * 停止绑定
     */
    public void stop() {
        // Unlike unAcceptSetGroupMemberReport, this keeps the listener reference and only
        // unregisters from the bus.
        unregisterEvent(this);
        LogUtil.d(TAG, "stop()");
    }

    public final void onEventMainThread(SetGroupMemberReportEvent event) {
        LogUtil.d(TAG, "onEventMainThread()-event:" + event);
        event.getSerial();
        String uid = event.getUid();
        int result = event.getResult();
        MyLogger.jLog().d("uid=" + uid + "   result=" + result);
        List<GroupMember> addSuccessList = null;
        List<GroupMember> deleteSuccessList = null;
        List<SetGroupMemberFail> addFailBinds = null;
        List<SetGroupMemberFail> deleteFailBinds = null;
        // Lists are read and the database updated only when the result is 0; otherwise the
        // listener gets null for all four lists.
        if (result == 0) {
            addSuccessList = event.getAddSuccessList();
            deleteSuccessList = event.getDeleteSuccessList();
            GroupMemberDao groupMemberDao = new GroupMemberDao();
            if (addSuccessList != null && !addSuccessList.isEmpty()) {
                // Successful additions are written to the local store before the listener is
                // called, so the listener sees data that already matches the report.
                groupMemberDao.setGroupMembers(addSuccessList);
                UpdateTimeCache.getUpdateTime(mContext, uid);
                long updateTime = 0;
                for (GroupMember groupMember : addSuccessList) {
                    updateTime = Math.max(updateTime, groupMember.getUpdateTime());
                }
            }
            if (deleteSuccessList != null && !deleteSuccessList.isEmpty()) {
                // Successful deletions are removed from the local store in the same way.
                groupMemberDao.delGroupMembers(deleteSuccessList);
                UpdateTimeCache.getUpdateTime(mContext, uid);
                long updateTime = 0;
                for (GroupMember groupMember : deleteSuccessList) {
                    updateTime = Math.max(updateTime, groupMember.getUpdateTime());
                }
            }

            addFailBinds = event.getAddFailBinds();
            deleteFailBinds = event.getDeleteFailBinds();
        }
        // The listener is called for failed reports too, so it can record the failure and decide
        // whether to go on.
        if (mOnSetGroupMemberListener != null) {
            mOnSetGroupMemberListener.onSetGroupMemberReport(uid, result, addSuccessList, deleteSuccessList, addFailBinds, deleteFailBinds);
        }
    }

}
