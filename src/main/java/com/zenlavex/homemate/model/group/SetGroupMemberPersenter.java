/*
 * Tracks the members of one group while the user edits them and saves the changes through bind.
 * GroupMemberStatistics holds the current list plus the pending additions and deletions, and each
 * edit passes the updated list to onGroupMembersChanged. saveGroupMembers and retry send the
 * pending additions and deletions for the current main uid and group. The outcome comes back in
 * onSetGroupMember, which updates the statistics on success and then calls onBindResult. The
 * constructor loads the stored members when a group is given; otherwise setGroup and
 * refreshExistGroupMembers must be called before saving.
 */
package com.zenlavex.homemate.model.group;

import android.content.Context;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Group;
import com.zenlavex.homemate.bo.GroupMember;
import com.zenlavex.homemate.bo.SetGroupMemberFail;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 设置编辑新增的组成员的presenter
 */
public abstract class SetGroupMemberPersenter extends GroupMemberAction {
    private static final String TAG = SetGroupMemberPersenter.class.getSimpleName();
    private Group mGroup;
    private String mCurrentMainUid;

    private GroupMemberDao mGroupMemberDao;
    private GroupMember editingGroupMember;
    private GroupMemberStatistics mGroupMemberStatistics;


    public SetGroupMemberPersenter(Context context, Group group) {
        super(context);
        mGroup = group;
        mGroupMemberStatistics = new GroupMemberStatistics();
        mGroupMemberDao = new GroupMemberDao();
        // The main uid is read once here and used for every database query and bind call this
        // presenter makes.
        mCurrentMainUid = UserCache.getCurrentMainUid(context);
        if (group != null) {
            refreshExistGroupMembers();
        }
    }


    /**
     * 设置组
     *
     * @param group 组
     */
    public void setGroup(Group group) {
        mGroup = group;
        mGroupMemberStatistics.setGroup(group);
    }

    public void saveGroupMembers() {
        retry();
    }

    public void retry() {
        // Needs mGroup to be set, since its group id is read directly; the same pending lists are
        // sent again each time, which is why save and retry share this call.
        bind(mCurrentMainUid, mGroup.getGroupId(), mGroupMemberStatistics.getAddGroupMembers(), mGroupMemberStatistics.geDeleteGroupMembers());
    }

    public void addGroupMembers(List<GroupMember> newGroupMembers) {
        mGroupMemberStatistics.addGroupMembers(newGroupMembers);
        callBackListChanged(mGroupMemberStatistics.getGroupMembers());
    }

    public void remove(GroupMember groupMember) {
        // A member whose id is empty is treated as new, so it is only taken out of the pending
        // list; a member with an id is marked for deletion so the next save sends it as a delete.
        if (isNewGroupMember(groupMember.getGroupMemberId())) {
            mGroupMemberStatistics.removeGroupMemberFromList(groupMember);
            callBackListChanged(mGroupMemberStatistics.getGroupMembers());
        } else {
            mGroupMemberStatistics.deleteGroupMembers(groupMember);
            callBackListChanged(mGroupMemberStatistics.getGroupMembers());
        }
    }


    /**
     * 从被删除的属集合移动到当前属性集合
     *
     * @param device
     * @return 找到的被删除属，没有找到时为null
     */
    public GroupMember removeDeleteGroupMember(Device device) {
        // Device ids are compared case-insensitively and only the first match is moved. The member
        // is taken off the delete list and put back in the current list, which undoes an earlier
        // remove.
        for (GroupMember groupMember : mGroupMemberStatistics.geDeleteGroupMembers()) {
            if (groupMember.getDeviceId().equalsIgnoreCase(device.getDeviceId())) {
                mGroupMemberStatistics.deleteGroupMembersOnly(groupMember);
                mGroupMemberStatistics.getGroupMembers().add(groupMember);
                return groupMember;
            }
        }
        return null;
    }

    /**
     * 是否有新增添的GroupMember
     *
     * @return
     */
    public boolean isAddNewGroupMember() {
        return mGroupMemberStatistics.isAddNewGroupMember();
    }

    /**
     * 是否有删除的GroupMember
     *
     * @return
     */
    public boolean isDeleteGroupMember() {
        return mGroupMemberStatistics.isDeleteGroupMember();
    }

    public boolean isNewGroupMember(String groupMemberId) {
        // groupMemberId must not be null, since equals is called on it.
        return groupMemberId.equals("");
    }


    @Override
    public final void onSetGroupMember(String uid, int result, List<GroupMember> addSuccesses, List<GroupMember> deleteSuccesses, List<SetGroupMemberFail> addFailList, List<SetGroupMemberFail> deleteFailList) {
        // The statistics change only when the overall result is 0. onBindResult still receives the
        // success and failure lists either way.
        if (result == 0) {
            if (addSuccesses != null && !addSuccesses.isEmpty()) {
                mGroupMemberStatistics.addGroupMemberSuccess(addSuccesses);
            }
            if (deleteSuccesses != null && !deleteSuccesses.isEmpty()) {
                mGroupMemberStatistics.deleteGroupMemberSuccess(deleteSuccesses);
            }

        }
        onBindResult(result, addSuccesses, deleteSuccesses, addFailList, deleteFailList);
    }


    public ArrayList<String> getSelectedDeviceIds() {
        // Each member's device id is mapped through getRgbwMainDeviceId, and the set merges
        // repeats, so two members with the same main device give one id. Order is not kept, and
        // null is returned when there are no members.
        Set<String> ids = new HashSet<String>();
        List<GroupMember> groupMembers = mGroupMemberStatistics.getGroupMembers();
        if (groupMembers != null && !groupMembers.isEmpty()) {
            DeviceDao deviceDao = new DeviceDao();
            for (GroupMember groupMember : groupMembers) {
                ids.add(deviceDao.getRgbwMainDeviceId(groupMember.getDeviceId()));
            }
            return new ArrayList<String>(ids);
        }
        return null;
    }

    /**
     * 绑定结果
     *
     * @param result           返回结果
     * @param addSuccessList   绑定成功的属集合
     * @param deleteSuccessList解绑成功的属集合
     * @param addFailBinds     绑定失败的属集合
     * @param deleteFailBinds  解绑失败的属集合
     */
    protected abstract void onBindResult(int result, List<GroupMember> addSuccessList, List<GroupMember> deleteSuccessList, List<SetGroupMemberFail> addFailBinds, List<SetGroupMemberFail> deleteFailBinds);

    @Override
    protected void onFinish() {
        // The subclass callback runs before the base class's own finish handling.
        callbackBindResult();
        super.onFinish();

    }

    /**
     * 把已在group中的属性加载到属集合中
     */
    public void refreshExistGroupMembers() {
        if (mGroup == null) {
            // Loading needs a group, so the method throws instead of querying with no group id.
            throw new NullPointerException("Please set group.");
        }
        List<GroupMember> groupMembers = mGroupMemberDao.selGroupMembersByGroupId(mCurrentMainUid, mGroup.getGroupId());
        // The stored members replace the statistics' current list, and the same list is passed to
        // onGroupMembersChanged.
        mGroupMemberStatistics.setGroupMembers(groupMembers);
        callBackListChanged(groupMembers);
    }


    public void reset() {
        LogUtil.w(TAG, "reset()");
        mGroupMemberStatistics.reset();
    }

    /**
     * cancel
     */
    public void cancel() {
        // Stops the running request first, then clears the edits held in the statistics.
        stop();
        reset();
    }

    private void callBackListChanged(List<GroupMember> groupMembers) {
        onGroupMembersChanged(groupMembers);
    }

    /**
     * 属集合发生变化
     */
    protected abstract void onGroupMembersChanged(List<GroupMember> groupMembers);

    private void callbackBindResult() {
    }


    public boolean isGroupMemberChanged() {
        List<GroupMember> groupMembers = null;
        if (mGroup != null) {
            // With no group set, the database is not queried, so any current members count as a
            // change.
            groupMembers = mGroupMemberDao.selGroupMembersByGroupId(mCurrentMainUid, mGroup.getGroupId());
        }
        List<GroupMember> curGroupMembers = getCurrentGroupMemberList();
        // 仅当当前有组成员而数据库中没有时视为已改变
        if (curGroupMembers == null || curGroupMembers.isEmpty()) {
            return false;
        } else if (groupMembers == null || groupMembers.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public List<GroupMember> getCurrentGroupMemberList() {
        return mGroupMemberStatistics.getGroupMembers();
    }

    public int getTotalCount() {
        return mGroupMemberStatistics.getTotalCount();
    }

}
