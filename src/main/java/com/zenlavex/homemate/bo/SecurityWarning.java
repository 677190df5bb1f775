/*
 * Links a security task, by securityId, and a user to one warning contacts group, with its own id
 * and a warning type, as a bean on BaseBo.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The warning contacts group of a security task (securityWarning table).
 */
public class SecurityWarning extends BaseBo implements Serializable {
    private String secWarningId;
    private String userId;
    private String securityId;
    /**
     * warningType is an int that its setter accepts without any range check.
     */
    private int warningType;

    public String getSecWarningId() {
        return secWarningId;
    }

    public void setSecWarningId(String secWarningId) {
        this.secWarningId = secWarningId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSecurityId() {
        return securityId;
    }

    public void setSecurityId(String securityId) {
        this.securityId = securityId;
    }

    public int getWarningType() {
        return warningType;
    }

    public void setWarningType(int warningType) {
        this.warningType = warningType;
    }

    @Override
    public String toString() {
        // Prints the four fields here with Strings quoted, then appends the parent's text.
        return "SecurityWarning{" +
                "secWarningId='" + secWarningId + "'" +
                ", userId='" + userId + "'" +
                ", securityId='" + securityId + "'" +
                ", warningType=" + warningType +
                "}" + super.toString();
    }
}
