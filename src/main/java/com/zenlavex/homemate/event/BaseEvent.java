/*
 * Serializable base for the event classes here. It stores a command number, serial, uid and result
 * code, with getters and setters for each. Success is worked out from the result code alone.
 * Several subclasses declare their own uid field and override getUid, so the value returned
 * depends on the runtime class.
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

public class BaseEvent implements Serializable {
    protected int cmd;
    protected int serial;
    protected String uid;
    protected int result;
    protected boolean isSuccess;

    /**
     * Leaves uid null.
     */
    public BaseEvent(int cmd, int serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }

    /**
     * Leaves cmd at 0.
     */
    public BaseEvent(String uid, int serial, int result) {
        this.uid = uid;
        this.serial = serial;
        this.result = result;
    }

    /**
     * The only constructor that sets all four values.
     */
    public BaseEvent(int cmd, int serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }

    public String getUid() {
        return uid;
    }

    public int getCmd() {
        return cmd;
    }

    public int getSerial() {
        return serial;
    }

    public int getResult() {
        return result;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * Reads result and ignores the isSuccess field. A result of 0 gives true, and any other value,
     * such as 1 or -1, gives false.
     */
    public boolean isSuccess() {
        return result == 0;
    }

    /**
     * Prints cmd, result and the uid field declared here, but not serial.
     */
    @Override
    public String toString() {
        return "cmd=" + this.cmd + " result=" + result + " uid=" + this.uid;
    }
}
