/*
 * Holds one hub entry for a user: ids, model, LAN address and port, a version number and a
 * mainUid. The online and local states are stored as Strings and exposed as booleans through
 * isOnline and isLocal. The raw Strings also keep their own getters and setters. mainUid can be
 * set and printed but has no getter.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A hub as the server lists it for a user (gatewayServer table). isOnline and isLocal are stored as "YES" or "NO".
 */
public class GatewayServer implements Serializable {
    private String uid;
    private String userId;
    private String userName;
    private String model;
    /**
     * Only the exact text YES counts as online; null, lowercase yes, NO or any other value makes
     * isOnline false.
     */
    private String isOnlineStr;
    /**
     * The same rule holds for local: only the exact text YES makes isLocal true.
     */
    private String isLocalStr;
    private String localIP;
    /**
     * localPort is 0 until set, and nothing here checks that it is a valid port number.
     */
    private int localPort;
    private int versionId;
    private String mainUid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getIsOnlineStr() {
        return isOnlineStr;
    }

    public void setIsOnlineStr(String isOnlineStr) {
        this.isOnlineStr = isOnlineStr;
    }

    public String getIsLocalStr() {
        return isLocalStr;
    }

    public void setIsLocalStr(String isLocalStr) {
        this.isLocalStr = isLocalStr;
    }

    public String getLocalIP() {
        return localIP;
    }

    public void setLocalIP(String localIP) {
        this.localIP = localIP;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }

    public int getVersionId() {
        return versionId;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public void setMainUid(String mainUid) {
        this.mainUid = mainUid;
    }

    /**
     * Calling equals on the YES literal rather than on isOnlineStr means a null string gives false
     * instead of throwing.
     */
    public boolean isOnline() {
        return "YES".equals(isOnlineStr);
    }

    /**
     * This uses the same null-safe comparison as isOnline, applied to isLocalStr.
     */
    public boolean isLocal() {
        return "YES".equals(isLocalStr);
    }

    @Override
    public String toString() {
        return "GatewayServer{" +
                "uid='" + uid + "'" +
                ", userId='" + userId + "'" +
                ", userName='" + userName + "'" +
                ", model='" + model + "'" +
                ", isOnlineStr='" + isOnlineStr + "'" +
                ", isLocalStr='" + isLocalStr + "'" +
                ", localIP='" + localIP + "'" +
                ", localPort=" + localPort +
                ", versionId=" + versionId +
                ", mainUid='" + mainUid + "'" +
                "}";
    }
}
