/*
 * Holds one user of a lock device, identified by doorUserId and tied to a device and an
 * authorizedId, with a single type and a name. The types list sits beside the single type field,
 * and nothing here keeps the two consistent.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;
import java.util.List;

/**
 * A user of a door lock (doorUser table). Read with Gson, by field name; types is only filled by the DAO.
 */
public class DoorUserData extends NewBaseBo implements Serializable {
    private String doorUserId;
    private String deviceId;
    private int authorizedId;
    private int type;
    private String name;
    /**
     * types starts null, not empty, so callers must check it before iterating.
     */
    private List<Integer> types;

    public String getDoorUserId() {
        return doorUserId;
    }

    public void setDoorUserId(String doorUserId) {
        this.doorUserId = doorUserId;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getTypes() {
        return types;
    }

    /**
     * The list is kept by reference, so later changes to the caller's list are seen here, and
     * getTypes returns that same list.
     */
    public void setTypes(List<Integer> types) {
        this.types = types;
    }

    @Override
    public String toString() {
        return "DoorUserData{" +
                "doorUserId='" + doorUserId + "'" +
                ", deviceId='" + deviceId + "'" +
                ", authorizedId=" + authorizedId +
                ", type=" + type +
                ", name='" + name + "'" +
                ", types=" + types +
                "}";
    }
}
