/*
 * Ties one device to one group with an item number; isEqual decides sameness by device id alone,
 * and toString omits BaseBo's fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class GroupMember extends BaseBo implements Serializable {

    private String groupMemberId;
    private String deviceId;
    private String groupId;
    private int itemId;

    public String getGroupMemberId() {
        return groupMemberId;
    }

    public void setGroupMemberId(String groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Returns false when either side is null, including both null; otherwise compares only device
     * ids, so members of different groups with the same device id count as equal. A null device id
     * on the old member throws NullPointerException from equals, while a null one on the new
     * member just gives false.
     */
    public static boolean isEqual(GroupMember oldGroupMember, GroupMember newGroupMember) {
        return oldGroupMember != null && newGroupMember != null && oldGroupMember.getDeviceId().equals(newGroupMember.getDeviceId());
    }

    @Override
    public String toString() {
        return "GroupMember{" +
                "groupMemberId='" + groupMemberId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", groupId='" + groupId + '\'' +
                ", itemId=" + itemId +
                '}';
    }
}
