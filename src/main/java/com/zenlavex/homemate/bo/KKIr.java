/*
 * Holds one key of an IR library remote as a plain bean of thirteen fields, each with a getter and
 * setter, plus a toString that prints them all. Gson fills it by field name, so each field name is
 * also the JSON key it reads, and renaming a field, including fKey, fName and pluse, stops that
 * key from being read.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A key of an IR library remote (kkIr table). Read with Gson, by field name.
 */
public class KKIr extends NewBaseBo implements Serializable {
    /**
     * A key absent from the JSON leaves an int field at 0 and a String field at null, so an absent
     * value cannot be told apart from a real 0.
     */
    private String kkIrId;
    private int rid;
    private int fid;
    private int freq;
    private String deviceId;
    private String fKey;
    private String fName;
    private String bindDeviceId;
    private String scode;
    private String dcode;
    private int keyType;
    private int format;
    private String pluse;

    public String getKkIrId() {
        return kkIrId;
    }

    public void setKkIrId(String kkIrId) {
        this.kkIrId = kkIrId;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The accessor keeps the field's own lower-case f (getfKey, not getFKey), and the same holds
     * for getfName and setfName; callers use these exact names.
     */
    public String getfKey() {
        return fKey;
    }

    public void setfKey(String fKey) {
        this.fKey = fKey;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public String getBindDeviceId() {
        return bindDeviceId;
    }

    public void setBindDeviceId(String bindDeviceId) {
        this.bindDeviceId = bindDeviceId;
    }

    public String getScode() {
        return scode;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    public String getDcode() {
        return dcode;
    }

    public void setDcode(String dcode) {
        this.dcode = dcode;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public String getPluse() {
        return pluse;
    }

    public void setPluse(String pluse) {
        this.pluse = pluse;
    }

    @Override
    public String toString() {
        // Nothing from NewBaseBo is appended after the closing brace, unlike the BaseBo classes;
        // String fields are quoted, so a null prints as kkIrId='null'.
        return "KKIr{" +
                "kkIrId='" + kkIrId + "'" +
                ", rid=" + rid +
                ", fid=" + fid +
                ", freq=" + freq +
                ", deviceId='" + deviceId + "'" +
                ", fKey='" + fKey + "'" +
                ", fName='" + fName + "'" +
                ", bindDeviceId='" + bindDeviceId + "'" +
                ", scode='" + scode + "'" +
                ", dcode='" + dcode + "'" +
                ", keyType=" + keyType +
                ", format=" + format +
                ", pluse='" + pluse + "'" +
                "}";
    }
}
