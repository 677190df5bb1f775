/*
 * Binds a third-party login to a user as a bean on BaseBo: the third party's own id and user name,
 * a token, a file string and two int type codes, each with a pass-through getter and setter.
 * Nothing here checks or links the ids, and toString prints all eight fields, the token included,
 * then the parent's text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * An account of a third-party login bound to a user (thirdAccount table).
 */
public class ThirdAccount extends BaseBo implements Serializable {
    private String thirdAccountId;
    private String userId;
    private String thirdId;
    private String thirdUserName;
    /**
     * Kept as a plain String and returned unchanged by getToken.
     */
    private String token;
    private String file;
    /**
     * userType and registerType are ints stored without range checks; their meanings are not set
     * by this class.
     */
    private int userType;
    private int registerType;

    public String getThirdAccountId() {
        return thirdAccountId;
    }

    public void setThirdAccountId(String thirdAccountId) {
        this.thirdAccountId = thirdAccountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }

    public String getThirdUserName() {
        return thirdUserName;
    }

    public void setThirdUserName(String thirdUserName) {
        this.thirdUserName = thirdUserName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getRegisterType() {
        return registerType;
    }

    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    @Override
    public String toString() {
        return "ThirdAccount{" +
                "thirdAccountId='" + thirdAccountId + "'" +
                ", userId='" + userId + "'" +
                ", thirdId='" + thirdId + "'" +
                ", thirdUserName='" + thirdUserName + "'" +
                ", token='" + token + "'" +
                ", file='" + file + "'" +
                ", userType=" + userType +
                ", registerType=" + registerType +
                "}" + super.toString();
    }
}
