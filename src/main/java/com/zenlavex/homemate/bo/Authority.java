/*
 * Holds an authority row as plain fields, each stored by its setter as given. toString lists them
 * all and then appends BaseBo's text.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A user's authority over a hub (authority table).
 */
public class Authority extends BaseBo implements Serializable {
    private String authorityId;
    private String userId;
    /**
     * authorityLever and authorityType are int codes that stay 0 until set. The spelling
     * authorityLever is also in getAuthorityLever and setAuthorityLever, so callers use that
     * spelling.
     */
    private int authorityLever;
    private int authorityType;
    /**
     * roomNo is a string, so a room number keeps any letters or leading zeros it was given.
     */
    private String roomNo;

    public String getAuthorityId() {
        return authorityId;
    }

    public void setAuthorityId(String authorityId) {
        this.authorityId = authorityId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAuthorityLever() {
        return authorityLever;
    }

    public void setAuthorityLever(int authorityLever) {
        this.authorityLever = authorityLever;
    }

    public int getAuthorityType() {
        return authorityType;
    }

    public void setAuthorityType(int authorityType) {
        this.authorityType = authorityType;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    @Override
    public String toString() {
        return "Authority{" +
                "authorityId='" + authorityId + "'" +
                ", userId='" + userId + "'" +
                ", authorityLever=" + authorityLever +
                ", authorityType=" + authorityType +
                ", roomNo='" + roomNo + "'" +
                "}" + super.toString();
    }
}
