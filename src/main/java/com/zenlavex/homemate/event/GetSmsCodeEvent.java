package com.zenlavex.homemate.event;

public class GetSmsCodeEvent extends BaseEvent {

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public GetSmsCodeEvent(int cmd, int serial, int result) {
        // Carries only cmd, serial and result, with no code attached.
        super(cmd, serial, result);
    }
}
