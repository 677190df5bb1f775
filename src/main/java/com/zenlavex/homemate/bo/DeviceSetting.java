/*
 * Holds one parameter row keyed by uid, userName, deviceId and paramId. The value is always kept
 * as a String whatever its kind, and paramType tells callers which kind it is. isEnable reads that
 * String as a boolean, and ParmType names the kinds.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A parameter of a device (deviceSetting table). Read with Gson, by field name.
 */
public class DeviceSetting extends NewBaseBo implements Serializable {
    private String uid;
    private String userName;
    private String deviceId;
    private String paramId;
    private int paramType;
    /**
     * paramValue holds both kinds as text, so an INT parameter keeps its digits here and callers
     * must parse them.
     */
    private String paramValue;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public int getParamType() {
        return paramType;
    }

    public void setParamType(int paramType) {
        this.paramType = paramType;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    /**
     * A bool parameter is stored as String.valueOf(boolean).
     */
    public boolean isEnable() {
        // Only the exact lowercase text true gives true; null, TRUE, 1 or any INT value all give
        // false, and paramType is not checked first.
        return "true".equals(paramValue);
    }

    /**
     * The kinds of paramValue; a command sends the ordinal as paramType.
     */
    public enum ParmType {
        /**
         * BOOL has ordinal 0 and INT has ordinal 1, so reordering or inserting constants changes
         * the numbers sent for existing kinds.
         */
        BOOL, INT
    }

    @Override
    public String toString() {
        return "DeviceSetting{" +
                "uid='" + uid + "'" +
                ", userName='" + userName + "'" +
                ", deviceId='" + deviceId + "'" +
                ", paramId='" + paramId + "'" +
                ", paramType=" + paramType +
                ", paramValue='" + paramValue + "'" +
                "}";
    }
}
