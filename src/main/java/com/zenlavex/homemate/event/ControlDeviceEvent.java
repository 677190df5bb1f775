/*
 * Event reporting control of a device by uid, with an optional Action.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Action;

public class ControlDeviceEvent extends BaseEvent {
    private String uid;
    private Action action;

    public ControlDeviceEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    /**
     * Chains to the four-argument constructor so uid and the base values are set once, and then
     * adds the action. The shorter constructor leaves action null.
     */
    public ControlDeviceEvent(String uid, int cmd, int serial, int result, Action action) {
        this(uid, cmd, serial, result);
        this.action = action;
    }

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Overridden so reads and writes use this class's uid field rather than BaseEvent's.
     */
    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    public Action getAction() {
        return action;
    }

    @Override
    public String toString() {
        return "ControlDeviceEvent{" +
                "uid='" + uid + '\'' +
                ", action=" + action +
                "} " + super.toString();
    }
}
