/*
 * Bean describing a device model: its description id, product model, picture address, endpoint
 * set, source, model and a wifi flag. It sits on top of DeviceDescBaseBo, not BaseBo. The
 * constructor hands delFlag and an updateTime typed as String to that base class. toString appends
 * the base class's own text after this class's fields.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * <p>Title: DeviceDesc</p>
 * <p>Description: 所有型号设备的描述信息的bo</p>
 */
public class DeviceDesc extends DeviceDescBaseBo implements Serializable {
    /**
     * Apart from wifiFlag, every field here is a String, including endpointSet. The class does no
     * parsing of any of them.
     */
    private String deviceDescId;
    private String productModel;//设备型号
    private String picUrl;//设备型号对应的图片地址
    private String endpointSet;
    private String source;
    private String model;//设备型号
    private int wifiFlag;//是否是wifi设备，1为是，其他不是


    public DeviceDesc() {
    }

    public DeviceDesc(String deviceDescId, String productModel, String picUrl,
                      String endpointSet, String source, String model, int delFlag,
                      String updateTime, int wifiFlag) {
        // updateTime arrives as a String and goes straight to DeviceDescBaseBo's two-argument
        // constructor. Nothing is converted here.
        super(delFlag, updateTime);
        this.deviceDescId = deviceDescId;
        this.productModel = productModel;
        this.picUrl = picUrl;
        this.endpointSet = endpointSet;
        this.source = source;
        this.model = model;
        this.wifiFlag = wifiFlag;
    }

    public String getDeviceDescId() {
        return deviceDescId;
    }

    public void setDeviceDescId(String deviceDescId) {
        this.deviceDescId = deviceDescId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getEndpointSet() {
        return endpointSet;
    }

    public void setEndpointSet(String endpointSet) {
        this.endpointSet = endpointSet;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public int getWifiFlag() {
        return wifiFlag;
    }

    public void setWifiFlag(int wifiFlag) {
        this.wifiFlag = wifiFlag;
    }

    @Override
    public String toString() {
        // source is the only field of this class not printed. The base class's text follows the
        // closing brace.
        return "DeviceDesc{" +
                "deviceDescId=" + deviceDescId +
                ", productModel=" + '\'' + productModel + '\'' +
                ", picUrl=" + '\'' + picUrl + '\'' +
                ", endpointSet=" + endpointSet +
                ", model=" + '\'' + model + '\'' +
                ", wifiFlag=" + wifiFlag +
                "} " + super.toString();
    }
}
