/*
 * Holds one row that links a user to a hub: the bind id, user id, user type and family id. Each
 * field is a plain value with a getter and setter, and toString appends BaseBo's own text after
 * these fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A user bound to a hub (userGatewayBind table).
 */
public class UserGatewayBind extends BaseBo implements Serializable {
    private String bindId;
    private String userId;
    private int userType;
    private String familyId;

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    @Override
    public String toString() {
        // Field values are printed as they stand, so a null id shows as 'null' inside the quotes.
        return "UserGatewayBind{" +
                "bindId='" + bindId + "'" +
                ", userId='" + userId + "'" +
                ", userType=" + userType +
                ", familyId='" + familyId + "'" +
                "}" + super.toString();
    }
}
