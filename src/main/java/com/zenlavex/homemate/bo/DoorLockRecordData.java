/*
 * Holds one unlock record: the device, an int authorizedId and type, an int time, and an optional
 * DoorUserData attached to it. doorUser can be set but not read back through a getter, and
 * toString prints it through DoorUserData's own toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * An unlock record of a door lock (doorLockRecord table). Read with Gson, by field name.
 */
public class DoorLockRecordData extends NewBaseBo implements Serializable {
    private String doorLockRecordId;
    private String deviceId;
    /**
     * authorizedId matches DoorUserData's field of the same name and type, but nothing here links
     * the two; attaching the user is a separate setDoorUser step.
     */
    private int authorizedId;
    private int type;
    /**
     * time is an int whose unit this class does not fix.
     */
    private int time;
    private DoorUserData doorUser;

    public String getDoorLockRecordId() {
        return doorLockRecordId;
    }

    public void setDoorLockRecordId(String doorLockRecordId) {
        this.doorLockRecordId = doorLockRecordId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    /**
     * doorUser stays null until this is called, and toString then prints the user's full text
     * inside the record.
     */
    public void setDoorUser(DoorUserData doorUser) {
        this.doorUser = doorUser;
    }

    @Override
    public String toString() {
        return "DoorLockRecordData{" +
                "doorLockRecordId='" + doorLockRecordId + "'" +
                ", deviceId='" + deviceId + "'" +
                ", authorizedId=" + authorizedId +
                ", type=" + type +
                ", time=" + time +
                ", doorUser=" + doorUser +
                "}";
    }
}
