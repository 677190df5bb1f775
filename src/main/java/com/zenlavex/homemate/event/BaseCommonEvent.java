package com.zenlavex.homemate.event;

/**
 * Event holding only the command, serial and result kept by BaseEvent.
 */
public class BaseCommonEvent extends BaseEvent {
    public BaseCommonEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
