package com.zenlavex.homemate.data;

/**
 * 信息推送类型.
 */
public class InfoPushType {

    /**
     * 定时消息推送类型 0
     */
    public static final int TIMER_PUSH_TYPE = 0;
    /**
     * 触发传感器（包括智能开关(设备状态)，温湿度传感器，人体传感器，门磁传感器，红外探测传感器、WiFi模组、紫外线传感器、烟感传感器、移动式空调设备状态）
     * 推送类型 1
     */
    public static final int PROPERTYREPORT_PUSH_TYPE = 1;

    /**
     * 网页推送类型 2
     */
    public static final int WEBPAGE_PUSH_TYPE = 2;
    /**
     * 定时消息推送激活类型 3
     */
    public static final int TIMER_ACTIVATE_PUSH_TYPE = 3;

    /**
     * 设备定时信息推送类型 4
     */
    public static final int DEVICE_TIMER_SET_PUSH_TYPE = 4;

    /**
     * 设备在线推送类型 5
     */
    public static final int DEVICE_ONLINE_TYPE = 5;

    /**
     * 邀请家人推送类型 6
     */
    public static final int INVITE_FAMILY_TYPE = 6;


    /**
     * 邀请家人结果推送类型 7
     */
    public static final int INVITE_FAMILY_RESULT_TYPE = 7;

    /**
     * 设备传感器设置推送类型 8
     */
    public static final int DEVICE_SENSOR_SET_PUSH_TYPE = 8;

    /**
     * 倒计时消息推送激活类型 10
     */
    public static final int COUNTDOWN_ACTIVATE_PUSH_TYPE = 10;

    /**
     * 设备倒计时信息推送类型 11
     */
    public static final int COUNTDOWN_PUSH_TYPE = 11;

    /**
     * 锁设备上锁的状态    12
     */
    public static final int DEVICE_LOCK_PUSH_TYPE = 12;

    /**
     * 锁设备锁定    13
     */
    public static final int DEVICE_LOCKED_PUSH_TYPE = 13;

    /**
     * 智能插座.月底耗电量
     */
    public static final int POWER_MONTH = 14;

    /**
     * 智能插座.功率过大
     */
    public static final int POWER_TOO_LARGE = 15;
    /**
     * WiFi模组.升级
     */
    public static final int HUB_UPDATE = 16;

    /**
     * 智能摄像机告警
     */
    public static final int DEVICE_SMART_CAMERA_WARN = 17;

    /**
     * Allone订阅
     */
    public static final int ALLONE_SUBSCRIBE = 18;

}
