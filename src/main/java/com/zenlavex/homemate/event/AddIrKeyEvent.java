/*
 * Event carrying a DeviceIr and a KKIr beside the command, serial and result.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.KKIr;

public class AddIrKeyEvent extends BaseEvent {
    private DeviceIr deviceIr;
    private KKIr kkIr;

    /**
     * Either object may be replaced later through its setter.
     */
    public AddIrKeyEvent(int cmd, int serial, int result,DeviceIr deviceIr,KKIr kkIr) {
        super(cmd, serial, result);
        this.deviceIr=deviceIr;
        this.kkIr=kkIr;
    }

    public DeviceIr getDeviceIr() {
        return deviceIr;
    }

    public void setDeviceIr(DeviceIr deviceIr) {
        this.deviceIr = deviceIr;
    }

    public KKIr getKkIr() {
        return kkIr;
    }

    public void setKkIr(KKIr kkIr) {
        this.kkIr = kkIr;
    }
}
