/*
 * Records a device id, an item id and an error code for one group member that a hub failed to set;
 * it has setters only, so the values are read back only through toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A group member that a hub failed to set, with the error it gave.
 */
public class SetGroupMemberFail implements Serializable {
    private String deviceId;
    private int itemId;
    private int errorCode;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        // Example: deviceId d1, itemId 3 and errorCode 5 give SetGroupMemberFail{deviceId='d1',
        // itemId=3, errorCode=5}.
        return "SetGroupMemberFail{" +
                "deviceId='" + deviceId + "'" +
                ", itemId=" + itemId +
                ", errorCode=" + errorCode +
                "}";
    }
}
