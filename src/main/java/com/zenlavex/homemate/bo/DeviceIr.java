/*
 * Holds one IR code row: its id, the owning device, a command, a key name, a device address, and
 * the raw code bytes with a separate length, plus the BaseBo fields. It has no toString of its
 * own, so printing one uses the inherited version.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * A learned IR code of a device (deviceIr table).
 */
public class DeviceIr extends BaseBo implements Serializable {
    private String deviceIrId;
    private String deviceId;
    private String command;
    private String keyName;
    private String deviceAddress;
    /**
     * length is stored apart from ir, and nothing keeps the two in step; setIr does not update it.
     */
    private int length;
    private byte[] ir;

    public String getDeviceIrId() {
        return deviceIrId;
    }

    public void setDeviceIrId(String deviceIrId) {
        this.deviceIrId = deviceIrId;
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

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte[] getIr() {
        return ir;
    }

    /**
     * The array is stored as passed, not copied, so later writes to the caller's array show up
     * here, and getIr hands out that same array.
     */
    public void setIr(byte[] ir) {
        this.ir = ir;
    }
}
