/*
 * Gives the command words used in a control order as fixed lowercase strings, several of them
 * multi-word with single spaces. They are plain String constants rather than an enum, so any
 * comparison with received or stored orders must match case and spacing exactly. The groups cover
 * switching, opening and closing, infrared and radio control, security arming, colour and level
 * moves, locks, groups and scenes, air-conditioner settings and curtain calibration.
 */
package com.zenlavex.homemate.data;

public class DeviceOrder {

    public static final String ON = "on";
    public static final String OFF = "off";
    /**
     * STOP is the bare word "stop", while CURTAIN_STOP_TUNING further down is the separate string
     * "stop tuning", so an exact match on one never matches the other.
     */
    public static final String STOP = "stop";
    public static final String OPEN = "open";
    public static final String CLOSE = "close";
    public static final String TOGGLE = "toggle";
    public static final String IR_CONTROL = "ir control";
    public static final String RF_CONTROL = "rf control";
    public static final String COLOR_CONTROL = "color control";
    /**
     * AC_CTRL is "ac control", but the air-conditioner setting orders further down drop the "ac"
     * from their values; for example AC_TEMPERATURE_SETTING is just "temperature setting".
     */
    public static final String AC_CTRL = "ac control";
    public static final String MUTE = "mute";
    public static final String ALL_ALARM = "all alarm";
    public static final String ALL_DISALARM = "all disalarm";
    /**
     * The security values read differently from their names: SECURITY_INHOME is "inside security"
     * and SECURITY_DISARM is "cancel security", so search for a name and for its value separately.
     */
    public static final String SECURITY_INHOME = "inside security";
    public static final String SECURITY_OUTSIDE = "outside security";
    public static final String SECURITY_DISARM = "cancel security";
    public static final String ALARM = "alarm";
    public static final String DISALARM = "disalarm";

    // 移动色度值：命令ff是相对请改变的色度值
    public static final String MOVE_HUE_AND_SATURATION = "move hue and saturation";
    // 色度移动：命令ff是相对请改变后的精确色度值
    public static final String MOVE_TO_HUE = "move to hue";
    // 饱和度移动：命令ff是相对请改变后的精确饱和度值
    public static final String MOVE_TO_SATURATION = "move to saturation";
    // 亮度移动：命令ff是亮度值
    public static final String MOVE_TO_LEVEL = "move to level";

    // 色温
    public static final String COLOR_TEMPERATURE = "color temperature";

    public static final String IDENTIFY = "identify";
    public static final String LOCK_DOOR = "lock door";
    public static final String UNLOCK_DOOR = "unlock door";
    public static final String ADD_GROUP = "add group";
    public static final String DELETE_GROUP = "delete group";
    public static final String SCENE_CONTROL = "scene control";

    // 空调
    public static final String AC_POWER_SETTING = "power setting"; // 设置开关，ff是0：关，1：开
    public static final String AC_TEMPERATURE_SETTING = "temperature setting"; // 设置温度
    public static final String AC_MODE_SETTING = "mode setting"; // 设置模式
    public static final String AC_WIND_SETTING = "wind setting"; // 设置风力
    public static final String AC_LOCK_SETTING = "locked setting"; // 儿童锁

    /**
     * The curtain calibration orders come in upper and lower pairs, and their values drop the
     * CURTAIN_ prefix of their names; for example CURTAIN_PAGE_UP sends "page up".
     */
    public static final String CURTAIN_PAGE_UP = "page up";// 重置单页帘上位
    public static final String CURTAIN_PAGE_DOWN = "page down";// 重置单页帘下位
    public static final String CURTAIN_FINE_TUNE_UPPER = "fine tune upper";// 微调上
    public static final String CURTAIN_FINE_TUNE_LOWER = "fine tune lower";// 微调下
    public static final String CURTAIN_UPPER_POSITION = "upper position";// 上位
    public static final String CURTAIN_LOWER_POSITION = "lower position";// 下位
    public static final String CURTAIN_COARSE_TUNE_UPPER = "coarse tune upper";// 调整至上位并校准
    public static final String CURTAIN_COARSE_TUNE_LOWER = "coarse tune lower";// 调整至下位并校准
    public static final String CURTAIN_STOP_TUNING = "stop tuning";// 停止调整并校准（停在中间任意位置校准）

}
