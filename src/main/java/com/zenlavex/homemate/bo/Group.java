/*
 * Holds one device group row: an id, a name, the roomId it belongs to, an int groupNo and an int
 * pic, plus the BaseBo fields. The room link is only an id String, so nothing here ensures that
 * the room exists.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A group of devices (groupTable table).
 */
public class Group extends BaseBo implements Serializable {
    private String groupId;
    private String groupName;
    private String roomId;
    /**
     * groupNo and pic are ints kept as given, with no range checks.
     */
    private int groupNo;
    private int pic;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getGroupNo() {
        return groupNo;
    }

    public void setGroupNo(int groupNo) {
        this.groupNo = groupNo;
    }

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    @Override
    public String toString() {
        // The group's own fields come first, then BaseBo's text after the closing brace.
        return "Group{" +
                "groupId='" + groupId + "'" +
                ", groupName='" + groupName + "'" +
                ", roomId='" + roomId + "'" +
                ", groupNo=" + groupNo +
                ", pic=" + pic +
                "}" + super.toString();
    }
}
