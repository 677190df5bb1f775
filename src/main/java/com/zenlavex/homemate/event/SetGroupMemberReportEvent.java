/*
 * Report of a group member change, holding four lists: members added and deleted successfully, and
 * SetGroupMemberFail entries for adds and deletes that failed. The uid and every list can be
 * replaced through setters after construction. Each list is stored by reference, not copied.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.GroupMember;
import com.zenlavex.homemate.bo.SetGroupMemberFail;

import java.util.List;

public class SetGroupMemberReportEvent extends BaseEvent {
    private String uid;
    private List<GroupMember> addSuccessList;
    private List<GroupMember> deleteSuccessList;
    private List<SetGroupMemberFail> addFailBinds;
    private List<SetGroupMemberFail> deleteFailBinds;

    /**
     * Argument order is cmd, serial, uid, result, then add and delete successes, then add and
     * delete failures. The two lists in each pair share an element type, so swapping add and
     * delete still compiles.
     */
    public SetGroupMemberReportEvent(int cmd, int serial, String uid, int result, List<GroupMember> addSuccessList, List<GroupMember> deleteSuccessList, List<SetGroupMemberFail> addFailBinds, List<SetGroupMemberFail> deleteFailBinds) {
        // The uid goes to BaseEvent and into this class's own field. The overriding getUid and
        // setUid touch only the latter, so after setUid the base copy keeps the constructor value.
        super(cmd, serial,uid, result);
        this.uid = uid;
        this.addSuccessList = addSuccessList;
        this.deleteSuccessList = deleteSuccessList;
        this.addFailBinds = addFailBinds;
        this.deleteFailBinds = deleteFailBinds;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<GroupMember> getAddSuccessList() {
        return addSuccessList;
    }

    public void setAddSuccessList(List<GroupMember> addSuccessList) {
        this.addSuccessList = addSuccessList;
    }

    public List<GroupMember> getDeleteSuccessList() {
        return deleteSuccessList;
    }

    public void setDeleteSuccessList(List<GroupMember> deleteSuccessList) {
        this.deleteSuccessList = deleteSuccessList;
    }

    public List<SetGroupMemberFail> getAddFailBinds() {
        return addFailBinds;
    }

    public void setAddFailBinds(List<SetGroupMemberFail> addFailBinds) {
        this.addFailBinds = addFailBinds;
    }

    public List<SetGroupMemberFail> getDeleteFailBinds() {
        return deleteFailBinds;
    }

    public void setDeleteFailBinds(List<SetGroupMemberFail> deleteFailBinds) {
        this.deleteFailBinds = deleteFailBinds;
    }

    @Override
    public String toString() {
        // Omits super.toString(), so cmd, serial and result do not appear in the printed text.
        return "SetGroupMemberReportEvent{" +
                "uid='" + uid + '\'' +
                ", addSuccessList=" + addSuccessList +
                ", deleteSuccessList=" + deleteSuccessList +
                ", addFailBinds=" + addFailBinds +
                ", deleteFailBinds=" + deleteFailBinds +
                '}';
    }
}
