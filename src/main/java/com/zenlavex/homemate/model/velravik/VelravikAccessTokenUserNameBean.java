/*
 * Serializable pair of a user name and an access token; only the name has a getter, while the
 * token is set and printed by toString.
 */
package com.zenlavex.homemate.model.velravik;

import java.io.Serializable;

/**
 * 摄像机云账号的accessToken对应的用户名(cmd 137).
 */
public class VelravikAccessTokenUserNameBean implements Serializable {
    private String userName;
    private String accessToken;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        return "VelravikAccessTokenUserNameBean{" +
                "userName='" + userName + '\'' +
                ", accessToken='" + accessToken + '\'' +
                '}';
    }
}
