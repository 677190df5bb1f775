/*
 * Carries a scene modification result with its own uid. getUid returns that uid, and toString
 * prints it ahead of BaseEvent's own text.
 */
package com.zenlavex.homemate.event;

public class ModifySceneEvent extends BaseEvent {
    private String uid;

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public ModifySceneEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "ModifySceneEvent{" +
                "uid='" + uid + '\'' +
                '}' + " " + super.toString();
    }
}
