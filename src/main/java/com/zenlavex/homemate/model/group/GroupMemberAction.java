/*
 * Drives one change of a group's members on a hub, adding and removing GroupMember lists, and
 * guards it with a timeout sized to the batch. bind stores the target and the lists, computes the
 * timeout and starts a SetGroupMember subclass. The subclass's result hooks stop the timer and
 * forward to the abstract onSetGroupMember, which also receives ErrorCode.TIMEOUT from the handler
 * when the timer fires first. stop and onFinish cancel both the timer and the running request.
 */
package com.zenlavex.homemate.model.group;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.bo.GroupMember;
import com.zenlavex.homemate.bo.SetGroupMemberFail;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import java.util.List;

public abstract class GroupMemberAction {
    private static final String TAG = GroupMemberAction.class.getSimpleName();
    private static final int WHAT_SET_GROUP_MEMBER = 0;
    private Context mContext;
    private Handler mHandler;
    private String mUid;
    private String mUserName;
    private String mGroupId;
    private SetGroupMember mSetGroupMember;
    private volatile int mTimeout = 40000;
    private List<GroupMember> mAddGroupMembers;
    private List<GroupMember> mDeleteGroupMembers;

    public GroupMemberAction(Context context) {
        mContext = context;
        mUserName = UserCache.getCurrentUserName(context);
        // The handler takes the constructing thread's looper, so the object must be created on a
        // thread that has one, and timeouts are reported on that thread.
        mHandler = new Handler(new MyHandlerCallback());
    }

    /**
     * 设置群组成员
     *
     * @param uid                网关uid
     * @param groupId            组id
     * @param addGroupMembers    要添加的群组成员
     * @param deleteGroupMembers 要删除的群组成员
     */
    public void bind(String uid, String groupId, List<GroupMember> addGroupMembers,
                     List<GroupMember> deleteGroupMembers) {
        mUid = uid;
        mGroupId = groupId;

        if (addGroupMembers != null) {
            LogUtil.d(TAG, "bind(" + addGroupMembers.size() + ")-addGroupMembers:" + addGroupMembers);
        }

        mAddGroupMembers = addGroupMembers;
        mDeleteGroupMembers = deleteGroupMembers;

        // The timeout is computed before doSet, so the timer started in setGroupMembers uses this
        // batch's size.
        mTimeout = getTimeout(addGroupMembers, deleteGroupMembers);
        LogUtil.d(TAG, "bind()-Wait " + mTimeout + " ms");
        //开始设置群组成员
        doSet();
    }

    /**
     * 停止设置群组成员设备
     */
    public void stop() {
        stopTimeOutMsg(WHAT_SET_GROUP_MEMBER);
        if (mSetGroupMember != null) {
            mSetGroupMember.cancel();
        }
    }

    private void sendTimeOutMsg(int what, int timeout) {
        stopTimeOutMsg(what);
        // A timeout of 0 falls back to 40000 ms. Re-arming first removes the pending message, so
        // at most one timer is queued.
        int i = timeout == 0 ? 40000 : timeout;
        mHandler.sendEmptyMessageDelayed(what, i);
    }

    private void stopTimeOutMsg(int what) {
        mHandler.removeMessages(what);
    }

    /**
     * Allows 40000 ms for each started block of 40 members, counting the larger list rather than
     * the sum of both. For example, 90 adds and 10 deletes give a totalCount of 90, and 90 / 40 =
     * 2 blocks gives 80000 ms. The remainder of 10 adds 40000, for 120000 ms in all. Exactly 40
     * members give 40000 ms, and no lists give 0.
     */
    private int getTimeout(List<GroupMember> addGroupMembers, List<GroupMember> deleteGroupMembers) {
        int totalCount = 0;
        //计算需要设置的大小
        if (addGroupMembers != null) {
            totalCount = addGroupMembers.size();
        }
        if (deleteGroupMembers != null) {
            totalCount = Math.max(totalCount, deleteGroupMembers.size());
        }
        int timeout = (totalCount / 40) * 40000;
        if (totalCount % 40 != 0) {
            timeout += 40000;
        }
        return timeout;

    }

    private void setGroupMembers(String groupId, List<GroupMember> addGroupMembers,
                                 List<GroupMember> deleteGroupMembers) {
        stopTimeOutMsg(WHAT_SET_GROUP_MEMBER);
        // When both lists are null or empty, nothing is sent and no timer starts.
        if ((addGroupMembers != null && !addGroupMembers.isEmpty()) ||
                (deleteGroupMembers != null && !deleteGroupMembers.isEmpty())) {
            //开始超时计时
            sendTimeOutMsg(WHAT_SET_GROUP_MEMBER, mTimeout);
            // Only one request is live at a time, so the previous one is cancelled before its
            // replacement is built.
            if (mSetGroupMember != null) {
                mSetGroupMember.cancel();
            }
            mSetGroupMember = new SetGroupMember(mContext) {

                @Override
                public void onSetGroupMemberResult(String uid, int result) {
                    LogUtil.d(GroupMemberAction.TAG, "onAddSceneResult()-uid:" + uid + ",result:" + result);
                    MyLogger.jLog().d("uid=" + uid + "  result=" + result);
                    // A result of 0 is not forwarded here. Success reaches the caller only through
                    // onSetReport.
                    if (result != 0) {
                        //设置失败，直接回调。
                        GroupMemberAction.this.stopTimeOutMsg(WHAT_SET_GROUP_MEMBER);
                        GroupMemberAction.this.onSetGroupMember(uid, result, null, null, null, null);
                        // For error codes that isCallbackNow accepts, onFinish also stops the
                        // timer and cancels the request.
                        if (isCallbackNow(result)) {
                            GroupMemberAction.this.onFinish();
                        }
                    }
                }

                @Override
                protected void onSetReport(String uid, int result, List<GroupMember> addSuccessList,
                                           List<GroupMember> deleteSuccessList, List<SetGroupMemberFail> addFailBinds, List<SetGroupMemberFail> deleteFailBinds) {
                    GroupMemberAction.this.stopTimeOutMsg(WHAT_SET_GROUP_MEMBER);
                    GroupMemberAction.this.onSetGroupMember(uid, result, addSuccessList, deleteSuccessList, addFailBinds, deleteFailBinds);
                }

                @Override
                protected void onSetGroupMemberResult(String uid, int result, int pageIndex) {
                    super.onSetGroupMemberResult(uid, result, pageIndex);
                }
            };

            mSetGroupMember.setGroupMember(mUid, mUserName, groupId, addGroupMembers, deleteGroupMembers);
        }
    }

    private void doSet() {
        if ((mAddGroupMembers != null && !mAddGroupMembers.isEmpty()) ||
                (mDeleteGroupMembers != null && !mDeleteGroupMembers.isEmpty())) {
            setGroupMembers(mGroupId, mAddGroupMembers, mDeleteGroupMembers);
        }
    }

    /**
     * 设置群组成员回调
     *
     * @param uid
     * @param result
     */
    public abstract void onSetGroupMember(String uid, int result, List<GroupMember> addSuccessList, List<GroupMember> deleteSuccessList,
                                          List<SetGroupMemberFail> addFailBinds, List<SetGroupMemberFail> deleteFailBinds);

    protected void onFinish() {
        stop();
    }

    class MyHandlerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case WHAT_SET_GROUP_MEMBER:
                    // Reports the timeout with null lists. This path does not cancel the request
                    // itself.
                    onSetGroupMember(mUid, ErrorCode.TIMEOUT, null, null, null, null);
                    break;
            }
            return true;
        }
    }
}
