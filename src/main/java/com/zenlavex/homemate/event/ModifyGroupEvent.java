/*
 * Carries a group modification result with its own uid. getUid returns that uid, and toString
 * prints it ahead of BaseEvent's own text, so both appear in logs.
 */
package com.zenlavex.homemate.event;

public class ModifyGroupEvent extends BaseEvent {

    private String uid;

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public ModifyGroupEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "ModifyGroupEvent{" +
                "uid='" + uid + '\'' +
                "} " + super.toString();
    }
}
