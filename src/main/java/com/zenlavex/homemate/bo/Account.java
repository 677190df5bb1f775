/*
 * Holds one account as plain fields behind getters and setters that store whatever they are given,
 * null included, with no checks or conversion. It extends BaseBo, whose text toString appends.
 * Because it is Serializable, every non-transient field, the password among them, goes along when
 * the object is serialized.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A user account (account table).
 */
public class Account extends BaseBo implements Serializable {
    private String userId;
    private String password;
    private String phone;
    private String email;
    private String familyId;
    /**
     * userType, registerType and idc are int codes that read 0 until their setters run.
     */
    private int userType;
    private int registerType;
    private int idc;
    /**
     * country, state and city are free strings, and nothing here ties them to each other.
     */
    private String country;
    private String state;
    private String city;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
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

    public int getIdc() {
        return idc;
    }

    public void setIdc(int idc) {
        this.idc = idc;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    @Override
    public String toString() {
        // The password always shows as ***, so its value never appears in this text. Null fields
        // print as the word null.
        return "Account{" +
                "userId='" + userId + "'" +
                ", password='***'" +
                ", phone='" + phone + "'" +
                ", email='" + email + "'" +
                ", familyId='" + familyId + "'" +
                ", userType=" + userType +
                ", registerType=" + registerType +
                ", idc=" + idc +
                ", country='" + country + "'" +
                ", state='" + state + "'" +
                ", city='" + city + "'" +
                "}" + super.toString();
    }
}
