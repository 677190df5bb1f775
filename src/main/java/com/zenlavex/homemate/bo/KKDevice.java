/*
 * Holds one remote row: kkDeviceId, an int rid and freq, the deviceId it belongs to, an int type,
 * an exts String and a list of KKIr entries. kkDeviceId has no setter, so it is filled only by
 * reflection-based reading such as Gson's. kkIrList has no getter and appears only in toString.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;
import java.util.List;

/**
 * A remote of the IR hub matched from the IR library (kkDevice table). Read with Gson, by field name.
 */
public class KKDevice extends NewBaseBo implements Serializable {
    private String kkDeviceId;
    private int rid;
    private int freq;
    private String deviceId;
    private int type;
    private String exts;
    /**
     * The list starts null and is kept by reference, and toString prints each KKIr through its own
     * toString.
     */
    private List<KKIr> kkIrList;

    public String getKkDeviceId() {
        return kkDeviceId;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getExts() {
        return exts;
    }

    public void setExts(String exts) {
        this.exts = exts;
    }

    /**
     * Later changes to the caller's list are seen here, since no copy is made.
     */
    public void setKkIrList(List<KKIr> kkIrList) {
        this.kkIrList = kkIrList;
    }

    @Override
    public String toString() {
        return "KKDevice{" +
                "kkDeviceId='" + kkDeviceId + "'" +
                ", rid=" + rid +
                ", freq=" + freq +
                ", deviceId='" + deviceId + "'" +
                ", type=" + type +
                ", exts='" + exts + "'" +
                ", kkIrList=" + kkIrList +
                "}";
    }
}
