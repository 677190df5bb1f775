/*
 * Holds one brand row for a device type, with its display name, language and sort sequence, plus
 * the BaseBo fields. The empty constructor suits setter-based filling. The six-argument one fills
 * every field of this class but leaves the BaseBo part to BaseBo's no-argument constructor, since
 * it passes nothing to super.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A device brand of the RF hub (deviceBrand table).
 */
public class DeviceBrand extends BaseBo implements Serializable {
    private String brandId;
    private int brandType;
    private int deviceType;
    private String brandName;
    private String language;
    /**
     * sequence is an int order key; nothing here sorts by it or rejects duplicates.
     */
    private int sequence;

    public DeviceBrand() {
    }

    /**
     * The parameter order is brandId, deviceType, brandType, which differs from the field order;
     * since both are ints, passing them the other way round compiles and silently swaps them.
     */
    public DeviceBrand(String brandId, int deviceType, int brandType, String brandName, String language, int sequence) {
        this.brandId = brandId;
        this.deviceType = deviceType;
        this.brandType = brandType;
        this.brandName = brandName;
        this.language = language;
        this.sequence = sequence;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public int getBrandType() {
        return brandType;
    }

    public void setBrandType(int brandType) {
        this.brandType = brandType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public String toString() {
        // The BaseBo text is appended after the closing brace of this class's own fields.
        return "DeviceBrand{" +
                "brandId='" + brandId + "'" +
                ", brandType=" + brandType +
                ", deviceType=" + deviceType +
                ", brandName='" + brandName + "'" +
                ", language='" + language + "'" +
                ", sequence=" + sequence +
                "}" + super.toString();
    }
}
