/*
 * Holds a device type, a command string and four int values for one command of a room control,
 * exposed through getters only; with no setters or constructor here, its values cannot be changed
 * through this class once the object exists.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * One command of a room control: the command for a device type.
 */
public class OrderItem implements Serializable {
    private int deviceType;
    private String command;
    private int value1;
    private int value2;
    private int value3;
    private int value4;

    public int getDeviceType() {
        return deviceType;
    }

    public String getCommand() {
        return command;
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    @Override
    public String toString() {
        // The class extends only Object, so nothing is appended after the closing brace.
        return "OrderItem{" +
                "deviceType=" + deviceType +
                ", command='" + command + "'" +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                "}";
    }
}
