/*
 * Plain model description with public fields and no accessors: an id, names, a company and an int
 * icon.
 */
package com.zenlavex.homemate.bo;

public class DeviceModel {

    /**
     * 设备model
     */
    public String ModelID;
    /**
     * 设备名称
     */
    public String ModelName;
    /**
     * 设备型号
     */
    public String DeviceInfoName;
    /**
     * 设备公司
     */
    public String CompanyName;

    /**
     * 设备图标
     */
    public int Icon;
}
