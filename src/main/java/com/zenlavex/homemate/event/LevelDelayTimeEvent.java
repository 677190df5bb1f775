package com.zenlavex.homemate.event;

public class LevelDelayTimeEvent extends BaseEvent {
    /**
     * Construtor
     * @param cmd
     * @param serial
     * @param uid
     * @param result
     */
    public LevelDelayTimeEvent(int cmd, int serial, String uid, int result) {
        // Unlike most events here, uid goes to the base constructor rather than to a local field.
        super(cmd, serial, uid, result);
    }
}
