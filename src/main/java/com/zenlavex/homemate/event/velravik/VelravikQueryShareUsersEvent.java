/*
 * Carries a DeviceShareBean alongside the command, serial and result held by BaseEvent, and
 * returns the bean exactly as passed to the constructor.
 */
package com.zenlavex.homemate.event.velravik;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.velravik.DeviceShareBean;

public class VelravikQueryShareUsersEvent extends BaseEvent {

    private DeviceShareBean mDeviceShareBean;

    public VelravikQueryShareUsersEvent(int cmd, int serial, int result, DeviceShareBean deviceShareBean) {
        super(cmd, serial, result);
        mDeviceShareBean = deviceShareBean;
    }

    public DeviceShareBean getDeviceShareBean() {
        return mDeviceShareBean;
    }

}
