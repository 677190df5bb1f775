/*
 * Reply event for a security warning setting, identified by secWarningId, with an int warning
 * type, an update time and three WarningMember lists for added, modified and deleted members.
 * Every field has a setter. Lists are stored by reference, so changes made through either the
 * event or the original list are seen by both. No uid is stored here and getUid is not overridden.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.WarningMember;

import java.util.List;

public class SetSecurityWarningEvent extends BaseEvent {

    private String secWarningId;
    private int warningType;
    private long updateTime;
    private List<WarningMember> warningMemberAddList;
    private List<WarningMember> warningMemberModifyList;
    private List<WarningMember> warningMemberDeleteList;

    /**
     * All three lists share one element type, so the compiler cannot catch add, modify and delete
     * arguments given in the wrong order. Unlike SetLinkageEvent, deleted members arrive as full
     * WarningMember objects rather than strings.
     */
    public SetSecurityWarningEvent(int cmd, int serial, int result, String secWarningId, int warningType, long updateTime, List<WarningMember> warningMemberAddList, List<WarningMember> warningMemberModifyList, List<WarningMember> warningMemberDeleteList) {
        super(cmd, serial, result);
        this.secWarningId = secWarningId;
        this.warningType = warningType;
        this.updateTime = updateTime;
        this.warningMemberAddList = warningMemberAddList;
        this.warningMemberModifyList = warningMemberModifyList;
        this.warningMemberDeleteList = warningMemberDeleteList;
    }

    public String getSecWarningId() {
        return secWarningId;
    }

    public void setSecWarningId(String secWarningId) {
        this.secWarningId = secWarningId;
    }

    public int getWarningType() {
        return warningType;
    }

    public void setWarningType(int warningType) {
        this.warningType = warningType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public List<WarningMember> getWarningMemberAddList() {
        return warningMemberAddList;
    }

    public void setWarningMemberAddList(List<WarningMember> warningMemberAddList) {
        this.warningMemberAddList = warningMemberAddList;
    }

    public List<WarningMember> getWarningMemberModifyList() {
        return warningMemberModifyList;
    }

    public void setWarningMemberModifyList(List<WarningMember> warningMemberModifyList) {
        this.warningMemberModifyList = warningMemberModifyList;
    }

    public List<WarningMember> getWarningMemberDeleteList() {
        return warningMemberDeleteList;
    }

    public void setWarningMemberDeleteList(List<WarningMember> warningMemberDeleteList) {
        this.warningMemberDeleteList = warningMemberDeleteList;
    }

}
