/*
 * Bean for one channel-collection entry: it ties a device id and a country id to a channel number
 * and an HD flag, on top of the common BaseBo fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * <频道收藏bo>
 */
public class ChannelCollection extends BaseBo implements Serializable{

    private String channelCollectionId;//频道收藏收藏id
    private String deviceId;//设备id
    private String countryId;//地区id
    private int channelId;//频道id
    private int isHd;//是否是高清

    public ChannelCollection() {
    }

    public ChannelCollection(String uid, String userName, String channelCollectionId,
                             String deviceId, String countryId, int channelId, int isHd,
                             int delFlag, long updateTime) {
        // Passes uid, userName, delFlag and updateTime to BaseBo. createTime stays 0, because this
        // BaseBo constructor does not take it.
        super(uid, userName, delFlag, updateTime);
        this.channelCollectionId = channelCollectionId;
        this.deviceId = deviceId;
        this.countryId = countryId;
        this.channelId = channelId;
        this.isHd = isHd;
    }

    public String getChannelCollectionId() {
        return channelCollectionId;
    }

    public void setChannelCollectionId(String channelCollectionId) {
        this.channelCollectionId = channelCollectionId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getIsHd() {
        return isHd;
    }

    public void setIsHd(int isHd) {
        this.isHd = isHd;
    }

    @Override
    public String toString() {
        // Prints only this class's fields. uid, userName, delFlag and the BaseBo timestamps are
        // left out.
        return "ChannelCollection{" +
                "channelCollectionId='" + channelCollectionId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", countryId='" + countryId + '\'' +
                ", channelId=" + channelId +
                ", isHd=" + isHd +
                '}';
    }
}
