/*
 * Carries one localized description of a product: the language, the product name and manufacturer
 * pair it belongs to, a local data id, a default display name and installation step text. The full
 * constructor stores these and hands the delete flag and update time to DeviceDescBaseBo. The
 * no-argument constructor leaves this class's fields null so callers can fill them through the
 * setters. Nothing here validates, trims or cross-checks values, and toString is the only method
 * beyond plain access.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class DeviceLanguage extends DeviceDescBaseBo implements Serializable {

    /**
     * @Fields deviceLanguageId :自增长
     */
    private String deviceLanguageId;

    /**
     * @Fields language :语言版本
     */
    private String language;

    /**
     * @Fields productName :产品ID，该字段与manufacturer组合确定唯一的产品信息
     */
    private String productName;

    /**
     * @Fields manufacturer :制造商ID，该字段与productName组合确定唯一的产品
     */
    private String manufacturer;

    /**
     * @Fields dataId :本地文件名
     */
    private String dataId;

    /**
     * @Fields defaultName :默认名称
     */
    private String defaultName;

    /**
     * @Fields stepInfo : 安装说明文字
     */
    private String stepInfo;

    public DeviceLanguage() {
        super();
    }

    /**
     * Passes delFlag and updateTime, here a String rather than a number, to the parent before
     * storing the seven own fields exactly as given, so null arguments stay null.
     */
    public DeviceLanguage(String deviceLanguageId, String language,
                          String productName, String manufacturer, String dataId,
                          String defaultName, String stepInfo, int delFlag, String updateTime) {
        super(delFlag, updateTime);
        this.deviceLanguageId = deviceLanguageId;
        this.language = language;
        this.productName = productName;
        this.manufacturer = manufacturer;
        this.dataId = dataId;
        this.defaultName = defaultName;
        this.stepInfo = stepInfo;
    }

    public String getDeviceLanguageId() {
        return deviceLanguageId;
    }

    public void setDeviceLanguageId(String deviceLanguageId) {
        this.deviceLanguageId = deviceLanguageId;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public String getStepInfo() {
        return stepInfo;
    }

    public void setStepInfo(String stepInfo) {
        this.stepInfo = stepInfo;
    }

    @Override
    public String toString() {
        // Prints the own fields first and then appends the parent's toString, so the parent's
        // state appears after the closing brace; a null field prints as the word null.
        return "DeviceLanguage{" +
                "deviceLanguageId=" + deviceLanguageId +
                ", language='" + language + '\'' +
                ", productName='" + productName + '\'' +
                ", manufacturer=" + manufacturer +
                ", dataId='" + dataId + '\'' +
                ", defaultName='" + defaultName + '\'' +
                ", stepInfo='" + stepInfo + '\'' +
                "} " + super.toString();
    }
}
