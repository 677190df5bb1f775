/*
 * Int codes for pushed message kinds: timers (0, 1), sensor arming and disarming (2, 3), lock
 * alarms and reminders (4 to 7) and AllOne switch reports (10). No constant here takes 8 or 9, so
 * an incoming 8 or 9 matches none of them.
 */
package com.zenlavex.homemate.data;

public class MessagePushType {
    /**
     * 所有的定时
     */
    public static final int All_TIMER_TYPE = 0;
    /**
     * 单个设备的定时
     */
    public static final int SINGLE_TIMER_TYPE = 1;
    /**
     * 监控的所有传感器的布防撤防
     */
    public static final int ALL_SENSOR_TYPE = 2;
    /**
     * 单独某个设备的布防撤防
     */
    public static final int SINGLE_SENSOR_TYPE = 3;
    /**
     * 智能门锁门锁报警推送
     */
    public static final int DEVICE_SMART_LOCK = 4;
    /**
     * 上锁提醒
     */
    public static final int DEVICE_LOCK_REMIND = 5;
    /**
     * 锁定提醒
     */
    public static final int DEVICE_LOCKED_REMIND = 6;
    /**
     * 开锁提醒
     */
    public static final int DEVICE_LOCK_OPEN_REMIND = 7;
    /**
     * AllOne主动上报开关消息
     */
    public static final int DEVICE_ALLONE_STB_REMIND = 10;
}
