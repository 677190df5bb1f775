/*
 * Event tying a uid to the BaseEvent command, serial and result.
 */
package com.zenlavex.homemate.event;

public class AddSceneBindEvent extends BaseEvent {
    private String uid;

    /**
     * Takes uid first, ahead of cmd, serial and result.
     */
    public AddSceneBindEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid=uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    /**
     * Appends super.toString(), adding cmd and result after this class's uid.
     */
    @Override
    public String toString() {
        return "AddSceneBindEvent{" +
                "uid='" + uid + '\'' +
                "} " + super.toString();
    }
}
