/*
 * Int codes naming which data load to run, from 0 for none through 6 for refreshing the latest
 * messages. LOAD_SERVER_DATAT and LOAD_GATEWAY_IMPORTANT_DATA share the value 3, so a receiver
 * that sees 3 cannot tell them apart, and one switch can hold only one of them as a case label.
 */
package com.zenlavex.homemate.data;

public class LoadDataType {
    /**
     * 不存在
     */
    public static final int LOAD_DATA_NOT_EXIST = 0;
    /**
     * 加载全部数据
     */
    public static final int LOAD_ALL = 1;
    /**
     * 以网关为单位下载属于该网关的设备数据。
     */
    public static final int LOAD_DEVICE_ALL_DATA = 2;
    /**
     * 同一个家庭的用户数据和设备相关的场景、联动、授权数据
     */
    public static final int LOAD_SERVER_DATAT = 3;
    /**
     * 加载重要的数据:其他用户，设备(灯控类设备),分享设备，分享事件，场景，联动数据
     */
    public static final int LOAD_GATEWAY_IMPORTANT_DATA = 3;
    public static final int LOAD_ALL_IMPORTANT_DATA = 4;
    public static final int LOAD_TABLE_DATA = 5;
    public static final int REFRESH_LATEST_MESSAGE = 6;

}
