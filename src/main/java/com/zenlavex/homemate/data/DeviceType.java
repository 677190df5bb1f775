/*
 * Gives each kind of device an int type code, from 0 for DIMMER up to 75 for AWNING. The codes are
 * not declared in numeric order, and not every number is taken: 40, 41 and 53 have no name here.
 * Code must therefore match on the named constants rather than assume a dense range. The numbering
 * differs from DeviceOrderWeight even where the names are the same.
 */
package com.zenlavex.homemate.data;

public class DeviceType {
    /**
     * 调光灯
     */
    public static final int DIMMER = 0;
    /**
     * LAMP is 1, the same number as LAMP in DeviceOrderWeight, but most other shared names carry
     * different numbers there, so this agreement is not a rule.
     */
    public static final int LAMP = 1;
    public static final int OUTLET = 2;
    public static final int SCREEN = 3;
    /**
     * 窗帘
     */
    public static final int WINDOW_SHADES = 4;
    public static final int AC = 5;
    /**
     * 电视
     */
    public static final int TV = 6;
    public static final int SPEAKER_BOX = 7;
    /**
     * WINDOW_SHADES (4) and CURTAIN (8) are separate codes, and the percentage curtain types
     * CURTAIN_PERCENT and ROLLER_SHADES_PERCENT sit apart at 34 and 35. A check for curtain-like
     * devices needs each of these codes named.
     */
    public static final int CURTAIN = 8;
    /**
     * 开关执行器
     */
    public static final int CONTACT_RELAY = 9;
    /**
     * 按键开关
     */
    public static final int SWITCH_RELAY = 10;
    public static final int IR_REPEATER = 11;
    public static final int WIRELESS = 12;
    public static final int SCENE_MODE = 13;
    public static final int CAMERA = 14;
    public static final int SCENE_KEYPAD = 15;
    public static final int REMOTE = 16;
    public static final int REPEATER = 17;
    public static final int LUMINANCE_SENSOR = 18;
    public static final int RGB = 19;
    public static final int VIDEO_INTERCOM = 20;
    public static final int LOCK = 21;
    public static final int TEMPERATURE_SENSOR = 22;
    public static final int HUMIDITY_SENSOR = 23;
    public static final int AIR_PURITY_SENSOR = 24;
    public static final int FLAMMABLE_GAS = 25;
    public static final int INFRARED_SENSOR = 26;
    public static final int SMOKE_SENSOR = 27;
    public static final int PANALARM = 28;
    public static final int S20 = 29;
    public static final int ALLONE = 30;
    public static final int KEPLER = 31;
    public static final int STB = 32;
    public static final int SELF_DEFINE_IR = 33;     //自定义遥控器
    public static final int CURTAIN_PERCENT = 34;    //百分比窗帘
    public static final int ROLLER_SHADES_PERCENT = 35;
    public static final int AC_PANEL = 36;
    public static final int PUSH_WINDOW = 37;
    public static final int COLOR_TEMPERATURE_LAMP = 38;
    public static final int ROLLING_GATE = 39; // 卷闸门
    /**
     * ROLLER_SHUTTERS jumps from ROLLING_GATE at 39 straight to 42, so 40 and 41 map to no type.
     */
    public static final int ROLLER_SHUTTERS = 42;// 卷帘
    public static final int COCO = 43;
    public static final int VICENTER = 44;// vicenter
    public static final int MINIHUB = 45;// minihub
    //门磁
    public static final int MAGNETIC = 46;
    public static final int MAGNETIC_WINDOW = 47;
    public static final int MAGNETIC_DRAWER = 48;
    public static final int MAGNETIC_OTHER = 49;

    public static final int FIVE_KEY_SCENE_KEYPAD = 50;// 五键开关
    public static final int SEVEN_KEY_SCENE_KEYPAD = 51;// 七键开关

    /**
     * 晾衣架
     */
    public static final int CLOTHE_SHORSE = 52;
    /**
     * From here the declarations run out of numeric order: SOS_SENSOR 56, BACK_MUSIC 57 and FAN 58
     * come before CO_SENSOR 55 and WATER_SENSOR 54, and PROJECTOR 60 comes before TV_BOX 59.
     */
    public static final int SOS_SENSOR = 56;
    public static final int BACK_MUSIC = 57;
    public static final int FAN = 58;
    public static final int CO_SENSOR = 55;
    public static final int WATER_SENSOR = 54; // 水浸传感器
    /**
     * 投影仪
     */
    public static final int PROJECTOR = 60;
    /**
     * 机顶盒
     */
    public static final int TV_BOX = 59;
    public static final int ONE_KEY_SCENE_KEYPAD = 61;// 单键开关
    /**
     * 二联接开关
     */
    public static final int TWO_KEY_SCENE_KEYPAD = 62;
    /**
     * 四键开关
     */
    public static final int FOUR_KEY_SCENE_KEYPAD = 63;

    /**
     * 配电箱
     */
    public static final int DISTRIBUTION_BOX = 64;
    /**
     * HONEYCOMB_BLINDS (66) is declared ahead of PLEATED_BLINDS (65).
     */
    public static final int HONEYCOMB_BLINDS = 66;
    public static final int PLEATED_BLINDS = 65;
    /**
     * 射频集线器
     */
    public static final int RF_HUB = 67;
    public static final int SHANGRI_LA_SHADE = 67;

    /**
     * 罗马杆
     */
    public static final int ROME_POLE = 68;
    /**
     * roll view
     */
    public static final int ROLL_VIEW = 69;
    /**
     * 卷帘
     */
    public static final int ROLLER_BLIND = 70;
    /**
     * 卷闸门
     */
    public static final int ROLLING_DOOR = 71;
    /**
     * 罗马帘
     */
    public static final int ROMAN_BLINDS = 72;
    /**
     * 天幕布
     */
    public static final int SCREEN2 = 73;
    public static final int SOFT_YARN = 74;
    /**
     * 遮阳蓬
     */
    public static final int AWNING = 75;
}
