/*
 * Holds one command aimed at a device: a device id, a command string, four integer values, a
 * delay, an alarm type and a key name, plus the frequency, pulse count and pulse data fields used
 * for infrared devices. The constructors chain, each one adding delayTime or alarmType onto the
 * seven-argument form. Static helpers copy fields from one action to another or into a new action.
 * Other helpers compare two actions at different strictness: with uid, without uid, without uid
 * and delay, and only deviceId plus the four values. Each comparator returns true for two null
 * arguments and false when exactly one argument is null.
 */
package com.zenlavex.homemate.bo;

import android.text.TextUtils;

import com.zenlavex.homemate.util.StringUtil;

import java.io.Serializable;

/**
 * The class define a class used to store user's action on device.
 * For example, turn on a lamp, get a temperature of a thermometer.
 */
public class Action extends BaseBo implements Serializable {
    private static final String TAG = Action.class.getSimpleName();
    private String deviceId;

    private String command;     //动作对应的命令
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private int alarmType;
    private int delayTime;
    private String keyName;

    //以下为红外设备字段
    private int freq;        //频率
    private int pluseNum;
    private String pluseData;//数据
    /**
     * name starts as an empty string, while every other String field starts as null.
     */
    private String name = "";


    public Action() {
    }

    /**
     * The order argument is stored as command. delayTime, alarmType, freq and pluseNum stay 0, and
     * pluseData stays null.
     */
    public Action(String deviceId, String order, int value1, int value2, int value3, int value4, String keyName) {
        this.deviceId = deviceId;
        this.command = order;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.keyName = keyName;
    }

    /**
     * Delegates to the seven-argument constructor, then sets only delayTime.
     */
    public Action(String deviceId, String order, int value1, int value2, int value3, int value4, String keyName, int delayTime) {
        this(deviceId, order, value1, value2, value3, value4, keyName);
        this.delayTime = delayTime;
    }

    /**
     * Builds on the eight-argument form and adds alarmType. This is the only constructor that sets
     * every non-infrared field.
     */
    public Action(String deviceId, String order, int value1, int value2, int value3, int value4, String keyName, int delayTime, int alarmType) {
        this(deviceId, order, value1, value2, value3, value4, keyName, delayTime);
        this.alarmType = alarmType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public int getValue1() {
        return value1;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public int getValue4() {
        return value4;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public String getPluseData() {
        return pluseData;
    }

    public void setPluseData(String pluseData) {
        this.pluseData = pluseData;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public int getPluseNum() {
        return pluseNum;
    }

    public void setPluseNum(int pluseNum) {
        this.pluseNum = pluseNum;
    }

    @Override
    public String toString() {
        // Only uid is taken from BaseBo; userName, delFlag and the timestamps are not printed.
        return "Action{" +
                "uid=" + getUid() +
                ", deviceId=" + deviceId +
                ", command='" + command + '\'' +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", alarmType=" + alarmType +
                ", delayTime=" + delayTime +
                ", keyName='" + keyName + '\'' +
                ", freq=" + freq +
                ", pluseNum=" + pluseNum +
                ", delayTime=" + delayTime +
                ", name=" + name +
                ", freq=" + freq +
                ", pluseNum=" + pluseNum +
                ", pluseData=" + pluseData +
                "} ";
    }

    /**
     * Writes into the first argument, reading from the second: sourceAction is the one changed.
     * delayTime, keyName and uid are not copied. Example: a targetAction whose deviceId is "" or
     * null leaves sourceAction's deviceId as it was, because TextUtils.isEmpty is true for both.
     */
    public static void setData(Action sourceAction, Action targetAction) {
        sourceAction.setCommand(targetAction.getCommand());
        sourceAction.setValue1(targetAction.getValue1());
        sourceAction.setValue2(targetAction.getValue2());
        sourceAction.setValue3(targetAction.getValue3());
        sourceAction.setValue4(targetAction.getValue4());
        sourceAction.setAlarmType(targetAction.getAlarmType());
        sourceAction.setFreq(targetAction.getFreq());
        sourceAction.setPluseNum(targetAction.getPluseNum());
        sourceAction.setPluseData(targetAction.getPluseData());
        sourceAction.setName(targetAction.getName());
        if (!TextUtils.isEmpty(targetAction.getDeviceId())) {
            sourceAction.setDeviceId(targetAction.getDeviceId());
        }
    }

    /**
     * Returns a new Action built from the argument's command, the four values, deviceId, delay,
     * alarm type, key name and name. uid, freq, pluseNum and pluseData keep their defaults, so the
     * copy carries no pulse data. A null argument throws NullPointerException on the first getter.
     */
    public static Action getAction(Action action) {
        Action actionNew = new Action();
        actionNew.setCommand(action.getCommand());
        actionNew.setValue1(action.getValue1());
        actionNew.setValue2(action.getValue2());
        actionNew.setValue3(action.getValue3());
        actionNew.setValue4(action.getValue4());
        actionNew.setDeviceId(action.getDeviceId());
        actionNew.setDelayTime(action.getDelayTime());
        actionNew.setAlarmType(action.getAlarmType());
        actionNew.setKeyName(action.getKeyName());
        actionNew.setName(action.getName());
        return actionNew;
    }

    /**
     * 判断两个Action的uid、deviceId、command、value1~value4及delayTime是否都相同
     */
    public static boolean isActionEqual(Action oldAction, Action newAction) {
        // Starting at true lets two null arguments skip the block and return true.
        boolean equal = true;
        // Entered when at least one argument is non-null. If exactly one is null the result is
        // false; otherwise uid, deviceId, command, the four values and delayTime must all match.
        if (oldAction != null || newAction != null) {
            if (oldAction == null || newAction == null) {
                equal = false;
            } else if (StringUtil.isEqual(oldAction.getUid(), newAction.getUid())
                    && oldAction.getDeviceId().equals(newAction.getDeviceId())
                    && StringUtil.isEqual(oldAction.getCommand(), newAction.getCommand())
                    && oldAction.getValue1() == newAction.getValue1()
                    && oldAction.getValue2() == newAction.getValue2()
                    && oldAction.getValue3() == newAction.getValue3()
                    && oldAction.getValue4() == newAction.getValue4()
                    && oldAction.getDelayTime() == newAction.getDelayTime()) {
                equal = true;
            } else {
                equal = false;
            }
        }
        return equal;
    }

    /**
     * Uses the same null handling as isActionEqual, but ignores uid and also compares freq,
     * pluseNum, pluseData and name. Example: two actions that differ only in pluseData give false
     * here, while isActionEqual, with equal uids, gives true.
     */
    public static boolean isActionEqualExceptUid(Action oldAction, Action newAction) {
        boolean equal = true;
        if (oldAction != null || newAction != null) {
            if (oldAction == null || newAction == null) {
                equal = false;
            } else if (oldAction.getDeviceId().equals(newAction.getDeviceId())
                    && StringUtil.isEqual(oldAction.getCommand(), newAction.getCommand())
                    && oldAction.getValue1() == newAction.getValue1()
                    && oldAction.getValue2() == newAction.getValue2()
                    && oldAction.getValue3() == newAction.getValue3()
                    && oldAction.getValue4() == newAction.getValue4()
                    && oldAction.getDelayTime() == newAction.getDelayTime()
                    && oldAction.getFreq() == newAction.getFreq()
                    && oldAction.getPluseNum() == newAction.getPluseNum()
                    && StringUtil.isEqual(oldAction.getPluseData(), newAction.getPluseData())
                    && StringUtil.isEqual(oldAction.getName(), newAction.getName())) {
                equal = true;
            } else {
                equal = false;
            }
        }
        return equal;
    }

    //除了uid,delayTime 以外，其它都相同
    public static boolean isActionEqualExceptUidAndTime(Action oldAction, Action newAction) {
        // Checks deviceId and the four values through isValueEqual, then checks command.
        // delayTime, alarmType, keyName, name and the infrared fields are never compared. Example:
        // same device, values and command with delays 0 and 5 gives true here, but false from
        // isActionEqual.
        boolean equal = false;
        if (oldAction == null && newAction == null) {
            equal = true;
        } else if (oldAction == null || newAction == null) {
            equal = false;
        } else if (isValueEqual(oldAction, newAction)) {
            if (StringUtil.isEqual(oldAction.getCommand(), newAction.getCommand())) {
                equal = true;
            } else {
                equal = false;
            }
        } else {
            equal = false;
        }
        return equal;
    }

    /**
     * 判断两个动作的deviceId及value1~value4是否相同
     */
    public static boolean isValueEqual(Action oldAction, Action newAction) {
        // Any exception thrown while comparing is printed and turned into false instead of
        // propagating. Example: a null deviceId on oldAction makes equals throw
        // NullPointerException, so the result is false.
        boolean equal = true;
        if (oldAction != null || newAction != null) {
            if (oldAction == null || newAction == null) {
                equal = false;
            } else {
                try {
                    if (oldAction.getDeviceId().equals(newAction.getDeviceId()) &&
                            oldAction.getValue1() == newAction.getValue1() &&
                            oldAction.getValue2() == newAction.getValue2() &&
                            oldAction.getValue3() == newAction.getValue3() &&
                            oldAction.getValue4() == newAction.getValue4()) {
                        equal = true;
                    } else {
                        equal = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    equal = false;
                }
            }
        }
        return equal;
    }
}
