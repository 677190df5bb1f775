/*
 * Deletes groups on a host and removes them from the local group table, and can track several
 * deletions at once. The groupId of each sent command is remembered under a key built from uid and
 * serial. onEventMainThread and onAsyncException, both using command code 182, can then recover
 * the id when the event carries none.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.GroupDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.DeleteGroupEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 删除群组.
 */
public abstract class DeleteGroup extends BaseRequest {

    private static final String TAG = DeleteGroup.class.getSimpleName();

    /**
     * 群组ID。
     */
    private ConcurrentHashMap<String, String> mGroupIds = new ConcurrentHashMap<>();

    private Context mContext;

    public DeleteGroup(Context context) {
        this.mContext = context;
    }

    /**
     * 删除群组指令
     *
     * @param uid     uid
     * @param groupId 群组ID
     */
    public void deleteGroup(String uid, String userName, String groupId) {
        Command cmd = CmdManage.deleteGroupCmd(mContext, uid, userName, groupId);
        // The key uses the command's own serial, the one the reply and onAsyncException receive.
        // ConcurrentHashMap rejects null values, so a null groupId throws here before anything is
        // sent.
        mGroupIds.put(getKey(uid, cmd.getSerial()), groupId);
        doRequestAsync(mContext, this, cmd);
    }

    public final void onEventMainThread(DeleteGroupEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 182) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            String groupId = event.getGroupId();
            int result = event.getResult();
            // A groupId carried by the event wins; the map is consulted only when that id is
            // empty.
            if (StringUtil.isEmpty(groupId)) {
                groupId = mGroupIds.get(getKey(event.getUid(), reSerial));
            }
            // DATA_NOT_EXIST also removes the local group; the result passed to the callback
            // becomes 0, while the event keeps its original code for the listener.
            if (result == 0 || result == ErrorCode.DATA_NOT_EXIST) {
                new GroupDao().delGroup(groupId);
                result = 0;
            }
            onDeleteGroupResult(event.getUid(), groupId, result);
            if (eventDataListener != null) eventDataListener.onResultReturn(event);
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 删除群组的结果
     *
     * @param uid     主机的uid
     * @param groupId 群组ID
     * @param result  0代表成功，其他代表错误码
     */
    public abstract void onDeleteGroupResult(String uid, String groupId, int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Restores the groupId for the failure event so the handler and callback can report which
        // group failed.
        String groupId = mGroupIds.get(getKey(uid, serial));
        EventBus.getDefault().post(new DeleteGroupEvent(uid, groupId, 182, serial, errorCode));
    }

    /**
     * Example: uid "abc" and serial 17 give "abc_17"; StringBuilder appends a null uid as "null",
     * so a key is still produced.
     */
    private String getKey(String uid, int serial) {
        StringBuilder sb = new StringBuilder();
        sb.append(uid);
        sb.append("_");
        sb.append(serial);
        return sb.toString();
    }
}
