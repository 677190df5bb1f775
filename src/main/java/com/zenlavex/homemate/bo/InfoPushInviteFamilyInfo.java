/*
 * Holds only an inviteId, which can be set and printed but not read back through a getter.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The family invitation part of an info push.
 */
public class InfoPushInviteFamilyInfo implements Serializable {
    private String inviteId;

    public void setInviteId(String inviteId) {
        this.inviteId = inviteId;
    }

    @Override
    public String toString() {
        return "InfoPushInviteFamilyInfo{" +
                "inviteId='" + inviteId + "'" +
                "}";
    }
}
