/*
 * Carries the result of a password change. The uid is the last constructor argument, and getUid
 * returns it from this class's field.
 */
package com.zenlavex.homemate.event;

public class ModifyPasswordEvent extends BaseEvent {

    private String uid;
    private String userName;

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public ModifyPasswordEvent(int cmd, int serial, int result, String uid) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }
}
