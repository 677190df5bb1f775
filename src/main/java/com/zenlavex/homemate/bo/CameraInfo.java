/*
 * Holds a camera's access record as plain fields: its device ID, an address and port, a type code,
 * a camera uid, and a user name and password. Setters store values as given, and toString lists
 * each field before BaseBo's text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The access data of a camera (cameraInfo table).
 */
public class CameraInfo extends BaseBo implements Serializable {
    private String cameraInfoId;
    private String deviceId;
    /**
     * url and port are kept apart, and nothing here joins them into one address. port is an int
     * that reads 0 until setPort runs.
     */
    private String url;
    private int port;
    /**
     * type holds a code read through getType; it stays 0 until setType runs.
     */
    private int type;
    /**
     * cameraUid is a separate value from cameraInfoId, the record's own ID, and from deviceId.
     */
    private String cameraUid;
    private String user;
    private String password;

    public String getCameraInfoId() {
        return cameraInfoId;
    }

    public void setCameraInfoId(String cameraInfoId) {
        this.cameraInfoId = cameraInfoId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCameraUid() {
        return cameraUid;
    }

    public void setCameraUid(String cameraUid) {
        this.cameraUid = cameraUid;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "CameraInfo{" +
                "cameraInfoId='" + cameraInfoId + "'" +
                ", deviceId='" + deviceId + "'" +
                ", url='" + url + "'" +
                ", port=" + port +
                ", type=" + type +
                ", cameraUid='" + cameraUid + "'" +
                ", user='" + user + "'" +
                ", password='" + password + "'" +
                "}" + super.toString();
    }
}
