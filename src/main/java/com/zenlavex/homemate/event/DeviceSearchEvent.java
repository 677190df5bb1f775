/*
 * Carries the BaseEvent fields of a device search reply, uid included, with no further data.
 */
package com.zenlavex.homemate.event;

/**
 * 设备搜索(允许入网)返回.
 */
public class DeviceSearchEvent extends BaseEvent {

    public DeviceSearchEvent(int cmd, int serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
