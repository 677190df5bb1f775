/*
 * Carries the BaseEvent fields of a heartbeat reply, uid included.
 */
package com.zenlavex.homemate.event;

/**
 * 心跳返回.
 */
public class HeartbeatEvent extends BaseEvent {

    public HeartbeatEvent(int cmd, int serial, int result, String uid) {
        super(cmd, serial, uid, result);
    }
}
