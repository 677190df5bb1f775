/*
 * Serializable record of one user a device is shared with: id, name, phone and email. Only the
 * name has a getter; the other fields are set and appear only in toString.
 */
package com.zenlavex.homemate.model.velravik;

import java.io.Serializable;

/**
 * 设备分享给的用户.
 */
public class ShareAccoutBean implements Serializable {
    private String userId;
    private String userName;
    private String phone;
    private String email;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        return "ShareAccoutBean{" +
                "userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                '}';
    }
}
