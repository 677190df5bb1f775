/*
 * Holds how many warning calls a user has left, along with its own id and the user's id, on
 * BaseBo; toString appends the parent's text after the three fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The warning calls a user has left (secLeftCallCount table).
 */
public class SecLeftCallCount extends BaseBo implements Serializable {
    private String secLeftCallCountId;
    private String userId;
    /**
     * setLeftCount stores any int, including negatives; nothing here counts down or stops at zero.
     */
    private int leftCount;

    public String getSecLeftCallCountId() {
        return secLeftCallCountId;
    }

    public void setSecLeftCallCountId(String secLeftCallCountId) {
        this.secLeftCallCountId = secLeftCallCountId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLeftCount() {
        return leftCount;
    }

    public void setLeftCount(int leftCount) {
        this.leftCount = leftCount;
    }

    @Override
    public String toString() {
        return "SecLeftCallCount{" +
                "secLeftCallCountId='" + secLeftCallCountId + "'" +
                ", userId='" + userId + "'" +
                ", leftCount=" + leftCount +
                "}" + super.toString();
    }
}
