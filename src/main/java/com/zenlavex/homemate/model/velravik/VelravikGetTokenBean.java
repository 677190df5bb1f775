/*
 * Serializable set of four strings, a user name, a UID, an access token and a token secret, each
 * with a getter and setter. Nothing is checked on set, so unset fields read as null, and toString
 * prints all four in declared order.
 */
package com.zenlavex.homemate.model.velravik;

import java.io.Serializable;

/**
 * 服务器返回的摄像机云账号token(cmd 148).
 */
public class VelravikGetTokenBean implements Serializable {
    private String danaUserName;
    private String danaUID;
    private String accessToken;
    private String tokenSecret;

    public String getDanaUserName() {
        return danaUserName;
    }

    public void setDanaUserName(String danaUserName) {
        this.danaUserName = danaUserName;
    }

    public String getDanaUID() {
        return danaUID;
    }

    public void setDanaUID(String danaUID) {
        this.danaUID = danaUID;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public void setTokenSecret(String tokenSecret) {
        this.tokenSecret = tokenSecret;
    }

    @Override
    public String toString() {
        return "VelravikGetTokenBean{" +
                "danaUserName='" + danaUserName + '\'' +
                ", danaUID='" + danaUID + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", tokenSecret='" + tokenSecret + '\'' +
                '}';
    }
}
