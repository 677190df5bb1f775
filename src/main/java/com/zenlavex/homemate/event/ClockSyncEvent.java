/*
 * Carries only the BaseEvent fields of a clock sync reply, uid included.
 */
package com.zenlavex.homemate.event;

/**
 * 时钟同步返回.
 */
public class ClockSyncEvent extends BaseEvent {

    public ClockSyncEvent(int cmd, int serial, int result, String uid) {
        super(cmd, serial, uid, result);
    }
}
