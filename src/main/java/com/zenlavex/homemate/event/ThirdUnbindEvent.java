/*
 * Adds nothing beyond the cmd, serial and result passed to BaseEvent.
 */
package com.zenlavex.homemate.event;

public class ThirdUnbindEvent extends BaseEvent {
    public ThirdUnbindEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
