/*
 * Creates a group, either from separate fields or from a Group object, and inserts the group
 * returned in the reply into the local table on success. Both overloads end in the same command
 * built by CmdManage. The callback takes uid and group from the event rather than from fields, so
 * this class keeps no per-request fields of its own. onAsyncException posts failures as the same
 * event with command number 180, so they reach onAddGroupResult through the handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Group;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.GroupDao;
import com.zenlavex.homemate.event.AddGroupEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 添加组
 *
 */
public abstract class AddGroup extends BaseRequest {
    private static final String TAG = AddGroup.class.getSimpleName();
    private Context mContext;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public AddGroup(Context context) {
        mContext = context;
    }

    /**
     * 添加组
     *
     * @param uid 家庭id
     * @param userName 用户
     * @param groupName 组名
     * @param pic 图标
     */
    public void addGroup(String uid, String userName, String groupName, int pic) {
        Command command = CmdManage.addGroupCmd(mContext, uid, userName, groupName, pic);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 添加组
     * @param group {@link Group}
     */
    public void addGroup(Group group) {
        String uid = group.getUid();
        // The Group overload needs a uid. When StringUtil.isEmpty reports it empty, a
        // NullPointerException is thrown before any command is built or sent.
        if(StringUtil.isEmpty(uid)){
            throw new NullPointerException("Group not set uid,please set it and try again.");
        }
        addGroup(uid, group.getUserName(), group.getGroupName(), group.getPic());
    }

    public final void onEventMainThread(AddGroupEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial)&&event.getCmd()==180) {
            unregisterEvent(this);
            // The instance is unregistered before isUpdateData is checked, so accepting one
            // matching event ends delivery to this instance.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                Group group = event.getGroup();
                // Only result 0 inserts the group. The group is passed to the callback either way
                // and is null on the exception path.
                if (event.getResult() == 0) {
                    GroupDao groupDao = new GroupDao();
                    groupDao.insGroup(group);
                }
                onAddGroupResult(event.getUid(), group, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int exception) {
        // The exception code goes out unchanged, without timeout mapping, together with the uid
        // given to onAsyncException and a null group.
        EventBus.getDefault().post(new AddGroupEvent(uid, null, 180, serial, exception));
    }

    public abstract void onAddGroupResult(String uid, Group group, int resultCode);
}
