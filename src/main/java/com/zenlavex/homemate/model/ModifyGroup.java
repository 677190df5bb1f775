/*
 * Changes a group's name and picture on the server and, on a successful reply, applies the same
 * id, name and picture to the local group record. The values are written to volatile fields when
 * the command is sent. They are read on the main thread when the ModifyGroupEvent with command
 * code 181 arrives. Success and failure both end in onModifyGroupResult and eventDataListener. A
 * send failure is reposted as an event carrying the caller's uid.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Group;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.GroupDao;
import com.zenlavex.homemate.event.ModifyGroupEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 修改组
 */
public abstract class ModifyGroup extends BaseRequest {
    private final static String TAG = ModifyGroup.class.getSimpleName();

    private Context mContext;
    /**
     * Volatile because they are written in modifyGroup and read in the main-thread event handler;
     * only the latest call's values are kept.
     */
    private volatile String mGroupId;
    private volatile String mGroupName;
    private volatile int mPic;

    /**
     * Instantiates a new modify group.
     *
     * @param context
     */
    public ModifyGroup(Context context) {
        mContext = context;
    }

    /**
     * 修改组名称.
     */
    public void modifyGroup(String uid, String userName, String groupId, String groupName, int pic) {
        mGroupId = groupId;
        mGroupName = groupName;
        mPic = pic;
        Command command = CmdManage.modifyGroupCmd(mContext, uid, userName, groupId, groupName, pic);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 修改组名称
     */
    public void modifyGroup(Group group) {
        // The group must carry a uid; an empty or missing uid throws NullPointerException before
        // anything is sent.
        String uid = group.getUid();
        if (StringUtil.isEmpty(uid)) {
            throw new NullPointerException("Group not set uid,please set it and try again.");
        }
        modifyGroup(uid, group.getUserName(), group.getGroupId(),
                group.getGroupName(), group.getPic());
    }

    public final void onEventMainThread(ModifyGroupEvent modifyGroupEvent) {
        int reSerial = modifyGroupEvent.getSerial();
        if (needProcess(reSerial) && modifyGroupEvent.getCmd() == 181) {
            unregisterEvent(this);//防止后面回调出现异常，故第一时间取消EventBus。
            if (!isUpdateData(reSerial, modifyGroupEvent.getResult())) {
                stopRequest(reSerial);
                //业务持久化
                if (modifyGroupEvent.getResult() == 0) {
                    // Uses the uid from the event; for a failure that uid is the one passed to
                    // onAsyncException.
                    new GroupDao().updGroup(modifyGroupEvent.getUid(), mGroupId, mGroupName, mPic);
                }
                onModifyGroupResult(modifyGroupEvent.getUid(), modifyGroupEvent.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(modifyGroupEvent);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public abstract void onModifyGroupResult(String uid, int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        ModifyGroupEvent modifyGroupEvent = new ModifyGroupEvent(uid, 181, serial, errorCode);
        EventBus.getDefault().post(modifyGroupEvent);
    }
}
