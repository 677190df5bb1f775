/*
 * Carries a scene-bind deletion result. getUid returns the uid stored in this class, because the
 * constructor does not pass it to BaseEvent.
 */
package com.zenlavex.homemate.event;

public class DeleteSceneBindEvent extends BaseEvent {
    private String uid;

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public DeleteSceneBindEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }
}
