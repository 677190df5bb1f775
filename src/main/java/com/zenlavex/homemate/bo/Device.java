/*
 * Bean for one device: identifiers, name, room, infrared device link, company and model, plus a
 * set of integer attributes. equals and hashCode are overridden together, and both treat a null
 * string field and an empty one as the same. Both use the same seven string fields and seven int
 * fields. sequence and every BaseBo field (uid, userName, delFlag and the times) are left out, so
 * two devices that differ only in those compare equal and hash alike.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.DateUtil;

import java.io.Serializable;

/**
 * <p>Title: Device</p>
 * <p>Description: 所有型号设备基础信息的bo</p>
 */
public class Device extends BaseBo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized devices readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -1728163668169958978L;
    private String deviceId;
    private String deviceName;
    private String roomId;
    private String company;//公司名字
    private String irDeviceId;

    /**
     * model defaults to "", while the other String fields start as null.
     */
    private String model = "";//设备型号

    private String extAddr;
    private int zoneId;
    private int appDeviceId;
    private int endpoint;
    private int deviceType;
    private int profileID;
    private int commonFlag;
    private int saveReminderFalg;
    private int sequence;


    public Device() {
    }

    /**
     * @param userName         用户名
     * @param extAddr          设备硬件ID
     * @param endpoint         端口号
     */
    public Device(String uid, String userName, String deviceId, String extAddr, int endpoint, int profileID, String deviceName, int appDeviceId,
                  int deviceType, String roomId, String irDeviceId, String company, String model, int delFlag,
                  long updateTime, int commonFlag, int saveReminderFalg, int sequence) {
        // zoneId is not a parameter, so it stays 0 until setZoneId is called. createTime also
        // stays 0.
        super(uid, userName, delFlag, updateTime);
        this.deviceId = deviceId;
        this.extAddr = extAddr;
        this.endpoint = endpoint;
        this.profileID = profileID;
        this.deviceName = deviceName;
        this.appDeviceId = appDeviceId;
        this.deviceType = deviceType;
        this.roomId = roomId;
        this.irDeviceId = irDeviceId;
        this.company = company;
        this.model = model;
        this.commonFlag = commonFlag;
        this.saveReminderFalg = saveReminderFalg;
        this.sequence = sequence;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getExtAddr() {
        return extAddr;
    }

    public void setExtAddr(String extAddr) {
        this.extAddr = extAddr;
    }

    public int getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }

    public int getProfileID() {
        return profileID;
    }

    public void setProfileID(int profileID) {
        this.profileID = profileID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getAppDeviceId() {
        return appDeviceId;
    }

    public void setAppDeviceId(int appDeviceId) {
        this.appDeviceId = appDeviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getIrDeviceId() {
        return irDeviceId;
    }

    public void setIrDeviceId(String irDeviceId) {
        this.irDeviceId = irDeviceId;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getCommonFlag() {
        return commonFlag;
    }

    public void setCommonFlag(int commonFlag) {
        this.commonFlag = commonFlag;
    }

    public int getSaveReminderFalg() {
        return saveReminderFalg;
    }

    public void setSaveReminderFalg(int saveReminderFalg) {
        this.saveReminderFalg = saveReminderFalg;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        return "Device{" +
                "uid=" + getUid() +
                ", deviceName=" + deviceName +
                ", deviceId=" + deviceId +
                ", appDeviceId=" + appDeviceId +
                ", deviceType=" + deviceType +
                ", roomId=" + roomId +
                ", company=" + '\'' + company + '\'' +
                ", delFlag=" + getDelFlag() +
                ", extAddr=" + '\'' + extAddr + '\'' +
                ", endpoint=" + endpoint +
                ", irDeviceId=" + irDeviceId +
                ", sequence=" + sequence +
                ", model=" + '\'' + model + '\'' +
                ", updateTime=" + getUpdateTime() + "(" + DateUtil.millisecondToDateString(getUpdateTime()) + ")" +
                ", userName=" + getUserName() +
                "} ";
    }

    @Override
    public boolean equals(Object obj) {
        // Every compared field must match for this to become true.
        boolean equals = false;
        if (!(obj instanceof Device)) {
            return false;
        }
        // Any non-Device argument returns false.
        Device newDevice = (Device) obj;
        // These null checks rewrite this object's own null fields to "" as a side effect of
        // comparing. After equals() runs, the getters on this device return "" where they used to
        // return null. The other device's fields are read with null treated as "", so null and ""
        // match on either side.
        if (deviceId == null) {
            deviceId = "";
        }

        if (extAddr == null) {
            extAddr = "";
        }

        if (deviceName == null) {
            deviceName = "";
        }

        if (roomId == null) {
            roomId = "";
        }

        if (irDeviceId == null) {
            irDeviceId = "";
        }

        if (company == null) {
            company = "";
        }

        if (model == null) {
            model = "";
        }
        // The comparison uses deviceId, extAddr, deviceName, roomId, irDeviceId, company, model,
        // endpoint, profileID, appDeviceId, deviceType, zoneId, commonFlag and saveReminderFalg.
        // Example: two devices that differ only in sequence or uid return true.
        if (deviceId.equals(nz(newDevice.getDeviceId())) && extAddr.equals(nz(newDevice.getExtAddr()))
                && deviceName.equals(nz(newDevice.getDeviceName()))
                && roomId.equals(nz(newDevice.getRoomId()))
                && irDeviceId.equals(nz(newDevice.getIrDeviceId()))
                && company.equals(nz(newDevice.getCompany()))
                && model.equals(nz(newDevice.getModel()))
                && endpoint == newDevice.getEndpoint()
                && profileID == newDevice.getProfileID()
                && appDeviceId == newDevice.getAppDeviceId()
                && deviceType == newDevice.getDeviceType()
                && zoneId == newDevice.getZoneId()
                && commonFlag == newDevice.getCommonFlag()
                && saveReminderFalg == newDevice.getSaveReminderFalg()) {
            equals = true;
        }
        return equals;
    }

    /**
     * Hashes exactly the fields that equals compares, with the 31 multiplier. nz makes null and ""
     * both hash as 0, matching equals. Example: all strings null or empty and every int 0 except
     * endpoint 1 gives 31^6 = 887503681, because endpoint is followed by six more multiply-and-add
     * steps. Larger values overflow and wrap, as int arithmetic does.
     */
    @Override
    public int hashCode() {
        int result = nz(deviceId).hashCode();
        result = 31 * result + nz(extAddr).hashCode();
        result = 31 * result + nz(deviceName).hashCode();
        result = 31 * result + nz(roomId).hashCode();
        result = 31 * result + nz(irDeviceId).hashCode();
        result = 31 * result + nz(company).hashCode();
        result = 31 * result + nz(model).hashCode();
        result = 31 * result + endpoint;
        result = 31 * result + profileID;
        result = 31 * result + appDeviceId;
        result = 31 * result + deviceType;
        result = 31 * result + zoneId;
        result = 31 * result + commonFlag;
        result = 31 * result + saveReminderFalg;
        return result;
    }

    /**
     * Maps null to "" and returns every other string, empty ones included, unchanged.
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }


}
