/*
 * Keeps the uid outside BaseEvent, which only receives cmd, serial and result, and returns it from
 * the overridden getUid.
 */
package com.zenlavex.homemate.event;

/**
 * 房间内设备控制返回
 */
public class RoomControlDeviceEvent extends BaseEvent {

    private String uid;

    public RoomControlDeviceEvent(String uid, int cmd,int serial,int result) {
        super(cmd,serial,result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }
}
