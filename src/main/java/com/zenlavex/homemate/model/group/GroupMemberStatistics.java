/*
 * Keeps the bookkeeping for editing a group's members: the current members, the members still to
 * add and to delete, the full sets of requested additions and deletions, and the members confirmed
 * added or deleted. addGroupMembers, deleteGroupMembers and the remove methods update these lists
 * together. Success reports shrink the pending lists while the requested sets stay fixed, so
 * getTotalCount keeps the size of the whole request. Duplicate checks use GroupMember.isEqual,
 * while single-item removals use List.remove and therefore rely on GroupMember's equals.
 */
package com.zenlavex.homemate.model.group;

import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Group;
import com.zenlavex.homemate.bo.GroupMember;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberStatistics {
    private static final String TAG = GroupMemberStatistics.class.getSimpleName();
    /** 当前群组成员 */
    private List<GroupMember> mGroupMembers = new ArrayList<>();
    /**需要添加的成员*/
    private List<GroupMember> mAddGroupMembers = new ArrayList<>();
    /**
     * Every addition requested since the last reset. Unlike mAddGroupMembers, successes never
     * shrink it.
     */
    private List<GroupMember> mSourceAddGroupMembers = new ArrayList<>();
    /**
     * Members confirmed as added, merged across reports without isEqual duplicates.
     */
    private List<GroupMember> mAddSuccessGroupMembers = new ArrayList<GroupMember>();
    /**需要被移除的成员*/
    private List<GroupMember> deleteGroupMembers = new ArrayList<GroupMember>();
    /**
     * Every deletion requested since the last reset, kept so getTotalCount can count them.
     */
    private List<GroupMember> deleteSourceGroupMembers = new ArrayList<GroupMember>();
    private List<GroupMember> deleteSuccessGroupMembers = new ArrayList<GroupMember>();

    /**
     * Clears the working lists first, then keeps the caller's list object itself as the current
     * members, so later edits here change that list.
     */
    public void setGroupMembers(List<GroupMember> groupMembers) {
        reset();
        mGroupMembers = groupMembers;
    }

    /**
     * 统计设置群组成员的结果
     *
     * @param addSuccessList    添加成功列表
     * @param deleteSuccessList 删除成功列表
     * @param addFailBinds      添加失败列表
     * @param deleteFailBinds   删除失败列表
     * @return 0成功，1失败
     */
    public int getGroupMemberResult(List<GroupMember> addSuccessList, List<GroupMember> deleteSuccessList, List<BindFail> addFailBinds,
                                    List<BindFail> deleteFailBinds) {
        int result = 1;
        MyLogger.jLog().d("mSourceAddGroupMembers:" + mSourceAddGroupMembers);
        MyLogger.jLog().d("deleteSourceGroupMembers:" + deleteSourceGroupMembers);
        MyLogger.jLog().d("addSuccessList:" + addSuccessList);
        MyLogger.jLog().d("deleteSuccessList:" + deleteSuccessList);
        MyLogger.jLog().d("addFailBinds:" + addFailBinds);
        MyLogger.jLog().d("deleteFailBinds:" + deleteFailBinds);
        // Only the failure lists decide the result: 0 when both are null or empty, otherwise 1.
        // The success lists are only logged.
        if ((addFailBinds == null || addFailBinds.isEmpty()) &&
                (deleteFailBinds == null || deleteFailBinds.isEmpty())) {
            //添加成功，删除成功直接保存
            result = 0;
        }
        return result;
    }

    public List<GroupMember> getGroupMembers() {
        return mGroupMembers;
    }

    public List<GroupMember> getAddGroupMembers() {
        return mAddGroupMembers;
    }

    public List<GroupMember> geDeleteGroupMembers() {
        return deleteGroupMembers;
    }


    /**
     * Removes the member from the current list, then queues it in both delete lists unless an
     * isEqual match is already there.
     */
    public void deleteGroupMembers(GroupMember deleteGroupMember) {
        removeGroupMember(deleteGroupMember,mGroupMembers);
        List<GroupMember> groupMembers = new ArrayList<>();
        groupMembers.add(deleteGroupMember);
        filterGroupMembers(deleteSourceGroupMembers, groupMembers);
        filterGroupMembers(deleteGroupMembers, groupMembers);
    }

    /**
     * Withdraws a queued deletion without touching the current member list.
     */
    public void deleteGroupMembersOnly(GroupMember deleteGroupMember) {
        deleteGroupMembers.remove(deleteGroupMember);
        deleteSourceGroupMembers.remove(deleteGroupMember);
    }

    /**
     * A member that isNewGroupMember marks as new is also dropped from the pending and requested
     * add lists, rather than being queued for deletion.
     */
    public void removeGroupMemberFromList(GroupMember groupMember) {
        removeGroupMember(groupMember, mGroupMembers);
        if (isNewGroupMember(groupMember.getGroupMemberId())) {
            removeGroupMember(groupMember, mAddGroupMembers);
            removeGroupMember(groupMember, mSourceAddGroupMembers);
        }
    }

    private void removeGroupMember(GroupMember groupMember, List<GroupMember> groupMembers) {
        if (groupMember != null && groupMembers != null && !groupMembers.isEmpty()) {
            groupMembers.remove(groupMember);
        }
    }

    public void addGroupMembers(List<GroupMember> newGroupMembers) {
        if (newGroupMembers != null && !newGroupMembers.isEmpty()) {
            filterGroupMembers(mGroupMembers, newGroupMembers);
            filterGroupMembers(mAddGroupMembers, newGroupMembers);
            filterGroupMembers(mSourceAddGroupMembers, newGroupMembers);
        }
    }

    /**
     * Appends each new member that has no isEqual match in the old list, so old [A] with new [A,
     * B] becomes [A, B]. An empty old list takes every new member unchecked, and duplicates within
     * the new list are kept.
     */
    private void filterGroupMembers(List<GroupMember> oldGroupMembers, List<GroupMember> newGroupMembers) {
        if(oldGroupMembers != null && !oldGroupMembers.isEmpty()){
            List<GroupMember> tempGroupMembers = new ArrayList<>();
            for (GroupMember newGroupMember : newGroupMembers) {
                boolean isExist = false;
                for (GroupMember oldGroupMember : oldGroupMembers) {
                    if (GroupMember.isEqual(oldGroupMember, newGroupMember)) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    tempGroupMembers.add(newGroupMember);
                }
            }
            if (!tempGroupMembers.isEmpty()) {
                oldGroupMembers.addAll(tempGroupMembers);
            }
        }else{
            oldGroupMembers.addAll(newGroupMembers);
        }
    }

    public void addGroupMemberSuccess(List<GroupMember> successBindList) {
        if (successBindList != null && !successBindList.isEmpty()) {
            // Merges into a copy, adding only reported members that have no isEqual match already
            // recorded.
            if (!mAddSuccessGroupMembers.isEmpty()) {
                List<GroupMember> binds = new ArrayList<>();
                binds.addAll(mAddSuccessGroupMembers);

                for (GroupMember bind : successBindList) {
                    boolean isSame = false;
                    for (GroupMember successBind : mAddSuccessGroupMembers) {
                        if (GroupMember.isEqual(bind, successBind)) {
                            isSame = true;
                            break;
                        }
                    }

                    if (!isSame) {
                        binds.add(bind);
                    }
                }
                mAddSuccessGroupMembers = binds;
            } else {
                mAddSuccessGroupMembers.addAll(successBindList);
            }

            // Rebuilds the pending adds without the members just confirmed. The new list replaces
            // the old one, so a list obtained earlier from getAddGroupMembers keeps its old
            // entries.
            List<GroupMember> newAddGroupMembers = new ArrayList<>();
            for (GroupMember groupMember : mAddGroupMembers) {
                boolean isExist = false;
                for (GroupMember successGroupMember : successBindList) {
                    if (GroupMember.isEqual(successGroupMember, groupMember)) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    newAddGroupMembers.add(groupMember);
                }
            }
            mAddGroupMembers = newAddGroupMembers;
            LogUtil.d(TAG, "addGroupMemberSuccess()-successBindList:" +successBindList+",\nmAddGroupMembers:"+mAddGroupMembers);
        }
    }

    /**
     * Applies the same merge and prune as addGroupMemberSuccess to the delete lists.
     */
    public void deleteGroupMemberSuccess(List<GroupMember> successDeleteBindList) {
        if (successDeleteBindList != null && !successDeleteBindList.isEmpty()) {
            if (!deleteSuccessGroupMembers.isEmpty()) {
                List<GroupMember> binds = new ArrayList<>();
                binds.addAll(deleteSuccessGroupMembers);

                for (GroupMember bind : successDeleteBindList) {
                    boolean isSame = false;
                    for (GroupMember successBind : deleteSuccessGroupMembers) {
                        if (GroupMember.isEqual(bind, successBind)) {
                            isSame = true;
                            break;
                        }
                    }

                    if (!isSame) {
                        binds.add(bind);
                    }
                }
                deleteSuccessGroupMembers = binds;
            } else {
                deleteSuccessGroupMembers.addAll(successDeleteBindList);
            }

            List<GroupMember> newDeleteGroupMembers = new ArrayList<>();
            for (GroupMember groupMember : deleteGroupMembers) {
                boolean isExist = false;
                for (GroupMember successGroupMember : successDeleteBindList) {
                    if (GroupMember.isEqual(successGroupMember, groupMember)) {
                        isExist = true;
                        break;
                    }
                }

                if (!isExist) {
                    newDeleteGroupMembers.add(groupMember);
                }
            }
            // Replaces the list, so a list obtained earlier from geDeleteGroupMembers is not
            // updated.
            deleteGroupMembers = newDeleteGroupMembers;
        }
    }

    private boolean isNewGroupMember(String groupMemberId) {
        return "".equals(groupMemberId);
    }

    public boolean isAddNewGroupMember() {
        return mAddGroupMembers != null && !mAddGroupMembers.isEmpty();
    }

    public boolean isDeleteGroupMember() {
        return deleteGroupMembers != null && !deleteGroupMembers.isEmpty();
    }

    /**
     * Clears only the six working lists and leaves the current member list as it is.
     */
    public void reset() {
        LogUtil.w(TAG, "reset()");
        mAddGroupMembers.clear();
        mAddSuccessGroupMembers.clear();
        mSourceAddGroupMembers.clear();
        deleteGroupMembers.clear();
        deleteSuccessGroupMembers.clear();
        deleteSourceGroupMembers.clear();
    }

    /**
     * Sums the requested additions and deletions and ignores progress, so 3 adds and 2 deletes
     * give 5 whether or not any have succeeded.
     */
    public int getTotalCount() {
        int totalCount = 0;
        if (isNotEmpty(mSourceAddGroupMembers)) {
            totalCount = mSourceAddGroupMembers.size();
        }
        if (isNotEmpty(deleteSourceGroupMembers)) {
            totalCount += deleteSourceGroupMembers.size();
        }
        return totalCount;
    }

    private boolean isNotEmpty(List<GroupMember> groupMembers) {
        return groupMembers != null && !groupMembers.isEmpty();
    }

    /**
     * Stamps the group id onto current members that isNewGroupMember marks as new and onto every
     * pending add. group must be non-null.
     */
    public void setGroup(Group group) {
        String groupId = group.getGroupId();
        if(isNotEmpty(mGroupMembers)){
            for (GroupMember groupMember : mGroupMembers) {
                if (isNewGroupMember(groupMember.getGroupMemberId())) {
                    groupMember.setGroupId(groupId);
                }
            }
        }

        if(isNotEmpty(mAddGroupMembers)){
            for (GroupMember groupMember : mAddGroupMembers) {
                groupMember.setGroupId(groupId);
            }
        }
    }
}
