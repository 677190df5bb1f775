/*
 * Numbers device categories from 1 to 37 with no gaps, one int for each category. The names repeat
 * those in DeviceType, but the numbers differ: DIMMER is 2 here and 0 there, and CURTAIN is 20
 * here and 8 there. A value from one class therefore cannot stand in for the other.
 */
package com.zenlavex.homemate.data;

/**
 * 过滤控制命令中的order字段的权重
 * <p>
 * 分各种类型值
 */

public class DeviceOrderWeight {

    // 设备类别值

    public static final int LAMP = 1;
    public static final int DIMMER = 2;
    public static final int COLOR_TEMPERATURE_LAMP = 3;
    public static final int RGB = 4;
    public static final int COCO = 5;
    public static final int OUTLET = 6;
    public static final int INFRARED_SENSOR = 7;
    public static final int MAGNETIC = 8;
    public static final int MAGNETIC_WINDOW = 9;
    public static final int MAGNETIC_DRAWER = 10;
    public static final int MAGNETIC_OTHER = 11;
    public static final int AC = 12;
    public static final int TV = 13;
    public static final int STB = 14;
    public static final int SELF_DEFINE_IR = 15;
    public static final int IR_REPEATER = 16;
    public static final int LOCK = 17;
    public static final int CAMERA = 18;
    public static final int SCREEN = 19;
    public static final int CURTAIN = 20;
    public static final int PUSH_WINDOW = 21;
    public static final int ROLLING_GATE = 22; // 卷闸门
    public static final int ROLLER_SHUTTERS = 23;// 卷帘
    public static final int CURTAIN_PERCENT = 24; // 百分比窗帘
    public static final int ROLLER_SHADES_PERCENT = 25;// 百分比卷帘门
    public static final int CONTACT_RELAY = 26;
    public static final int SWITCH_RELAY = 27;
    public static final int REMOTE = 28;// 遥控器
    public static final int SCENE_KEYPAD = 29;
    public static final int FIVE_KEY_SCENE_KEYPAD = 30;
    public static final int SEVEN_KEY_SCENE_KEYPAD = 31;
    public static final int VICENTER = 32;// Vicenter
    public static final int MINIHUB = 33;// minihub
    /**
     * The last values are not grouped by kind: WATER_SENSOR at 34 sits between the hub entries and
     * the one-, two- and four-key keypads. A range such as 29 to 37 therefore covers more than
     * keypads.
     */
    public static final int WATER_SENSOR = 34;
    public static final int ONE_KEY_SCENE_KEYPAD = 35;// 单键开关
    public static final int TWO_KEY_SCENE_KEYPAD = 36;
    public static final int FOUR_KEY_SCENE_KEYPAD = 37;

}
