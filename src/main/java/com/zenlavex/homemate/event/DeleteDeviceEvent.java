/*
 * Event naming a device by uid beside the command, serial and result.
 */
package com.zenlavex.homemate.event;

public class DeleteDeviceEvent extends BaseEvent {
    private String uid;

    public DeleteDeviceEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Prints only uid and leaves out the BaseEvent values.
     */
    @Override
    public String toString() {
        return "DeleteDeviceEvent{" +
                "uid='" + uid + '\'' +
                '}';
    }
}
