/*
 * Holds the response values dealType, inviteType, userToken and uid. Every field has a setter and
 * none has a getter, so once filled the data is reachable here only through toString, which also
 * prints userToken in full.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * The answer to a family invitation in an info push.
 */
public class InfoPushInviteFamilyResponseInfo implements Serializable {
    private int dealType;
    private int inviteType;
    private String userToken;
    private String uid;

    public void setDealType(int dealType) {
        this.dealType = dealType;
    }

    public void setInviteType(int inviteType) {
        this.inviteType = inviteType;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "InfoPushInviteFamilyResponseInfo{" +
                "dealType=" + dealType +
                ", inviteType=" + inviteType +
                ", userToken='" + userToken + "'" +
                ", uid='" + uid + "'" +
                "}";
    }
}
