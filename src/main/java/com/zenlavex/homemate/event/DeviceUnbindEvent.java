/*
 * Carries a device unbind result. getUid returns the uid stored here, because the constructor does
 * not pass it to BaseEvent.
 */
package com.zenlavex.homemate.event;

public class DeviceUnbindEvent extends BaseEvent {
    private String uid;

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public DeviceUnbindEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }
}
