package com.zenlavex.homemate.event;

public class DeleteTimerEvent extends BaseEvent {

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public DeleteTimerEvent(int cmd, int serial, int result) {
        // Carries only cmd, serial and result; no timer id travels with it.
        super(cmd, serial, result);
    }
}
