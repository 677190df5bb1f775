/*
 * Reply event for a linkage change, described by an id, a name, an int type and an update time. It
 * also carries six change lists: conditions and outputs to add, to modify and, as plain strings,
 * to delete. The constructor stores all of them by reference and every field has a setter, so the
 * event stays mutable after creation. cmd, serial and result go to BaseEvent, while uid is kept
 * only in this class.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;

import java.util.List;

public class SetLinkageEvent extends BaseEvent {
    private String uid;
    private long updateTime;
    private String linkageId;
    private String linkageName;
    private int type;
    private List<LinkageCondition> linkageConditionAddList;
    private List<LinkageOutput> linkageOutputAddList;
    private List<LinkageCondition> linkageConditionModifyList;
    private List<LinkageOutput> linkageOutputModifyList;
    /**
     * Deletions are held as strings rather than LinkageCondition or LinkageOutput objects, so
     * consumers receive only those strings, not the full condition or output records.
     */
    private List<String> linkageConditionDeleteList;
    private List<String> linkageOutputDeleteList;

    /**
     * Fourteen parameters in a fixed order: cmd, serial, result, uid, updateTime, linkageId,
     * linkageName, type, then the add, modify and delete lists, each given as condition then
     * output. The two delete lists are both List<String>, and the condition add and modify lists
     * share an element type, as do the output pair. Such swaps compile without error, as do swaps
     * of the adjacent uid, linkageId and linkageName strings.
     */
    public SetLinkageEvent(int cmd, int serial, int result, String uid, long updateTime, String linkageId, String linkageName, int type, List<LinkageCondition> linkageConditionAddList, List<LinkageOutput> linkageOutputAddList, List<LinkageCondition> linkageConditionModifyList, List<LinkageOutput> linkageOutputModifyList, List<String> linkageConditionDeleteList, List<String> linkageOutputDeleteList) {

        // Unlike some sibling events, uid is not passed to BaseEvent here; getUid and setUid below
        // are overridden to use this class's field instead.
        super(cmd, serial, result);
        this.uid = uid;
        this.updateTime = updateTime;
        this.linkageId = linkageId;
        this.linkageName = linkageName;
        this.type = type;
        this.linkageConditionAddList = linkageConditionAddList;
        this.linkageOutputAddList = linkageOutputAddList;
        this.linkageConditionModifyList = linkageConditionModifyList;
        this.linkageOutputModifyList = linkageOutputModifyList;
        this.linkageConditionDeleteList = linkageConditionDeleteList;
        this.linkageOutputDeleteList = linkageOutputDeleteList;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getLinkageId() {
        return linkageId;
    }

    public void setLinkageId(String linkageId) {
        this.linkageId = linkageId;
    }

    public String getLinkageName() {
        return linkageName;
    }

    public void setLinkageName(String linkageName) {
        this.linkageName = linkageName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<LinkageCondition> getLinkageConditionAddList() {
        return linkageConditionAddList;
    }

    /**
     * Setters replace the whole list reference; they do not merge with the list already held.
     */
    public void setLinkageConditionAddList(List<LinkageCondition> linkageConditionAddList) {
        this.linkageConditionAddList = linkageConditionAddList;
    }

    public List<LinkageOutput> getLinkageOutputAddList() {
        return linkageOutputAddList;
    }

    public void setLinkageOutputAddList(List<LinkageOutput> linkageOutputAddList) {
        this.linkageOutputAddList = linkageOutputAddList;
    }

    public List<LinkageCondition> getLinkageConditionModifyList() {
        return linkageConditionModifyList;
    }

    public void setLinkageConditionModifyList(List<LinkageCondition> linkageConditionModifyList) {
        this.linkageConditionModifyList = linkageConditionModifyList;
    }

    public List<LinkageOutput> getLinkageOutputModifyList() {
        return linkageOutputModifyList;
    }

    public void setLinkageOutputModifyList(List<LinkageOutput> linkageOutputModifyList) {
        this.linkageOutputModifyList = linkageOutputModifyList;
    }

    public List<String> getLinkageConditionDeleteList() {
        return linkageConditionDeleteList;
    }

    public void setLinkageConditionDeleteList(List<String> linkageConditionDeleteList) {
        this.linkageConditionDeleteList = linkageConditionDeleteList;
    }

    public List<String> getLinkageOutputDeleteList() {
        return linkageOutputDeleteList;
    }

    public void setLinkageOutputDeleteList(List<String> linkageOutputDeleteList) {
        this.linkageOutputDeleteList = linkageOutputDeleteList;
    }

    @Override
    public String toString() {
        // Prints every field of this class but not super.toString(), so cmd, serial and result are
        // missing from the output.
        return "SetLinkageEvent{" +
                "uid='" + uid + '\'' +
                ", updateTime=" + updateTime +
                ", linkageId='" + linkageId + '\'' +
                ", linkageName='" + linkageName + '\'' +
                ", type=" + type +
                ", linkageConditionAddList=" + linkageConditionAddList +
                ", linkageOutputAddList=" + linkageOutputAddList +
                ", linkageConditionModifyList=" + linkageConditionModifyList +
                ", linkageOutputModifyList=" + linkageOutputModifyList +
                ", linkageConditionDeleteList=" + linkageConditionDeleteList +
                ", linkageOutputDeleteList=" + linkageOutputDeleteList +
                '}';
    }
}
