/*
 * Holds one room of a floor on BaseBo, built either empty and filled through setters or all at
 * once through the full constructor; toString prints the room's four fields and then the parent's
 * text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A room on a floor (room table).
 */
public class Room extends BaseBo implements Serializable {
    private String roomId;
    private String roomName;
    private String floorId;
    private int roomType;

    /**
     * Declaring the full constructor removes Java's implicit no-argument one, so this empty
     * constructor must stay for code that builds a Room and fills it afterwards.
     */
    public Room() {
    }

    /**
     * Parameter order is uid, userName, the room's four fields, then delFlag and updateTime; the
     * four base values go to BaseBo and the rest are stored here.
     */
    public Room(String uid, String userName, String roomId, String roomName, String floorId, int roomType,
                int delFlag, long updateTime) {
        super(uid, userName, delFlag, updateTime);
        this.roomId = roomId;
        this.roomName = roomName;
        this.floorId = floorId;
        this.roomType = roomType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFloorId() {
        return floorId;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    @Override
    public String toString() {
        // Example: roomId r1, roomName null, floorId f1 and roomType 2 give Room{roomId='r1',
        // roomName='null', floorId='f1', roomType=2}, followed directly by BaseBo's text.
        return "Room{" +
                "roomId='" + roomId + "'" +
                ", roomName='" + roomName + "'" +
                ", floorId='" + floorId + "'" +
                ", roomType=" + roomType +
                "}" + super.toString();
    }
}
