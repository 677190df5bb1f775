/*
 * Passes command, serial and result straight to BaseEvent, adding nothing.
 */
package com.zenlavex.homemate.event;

public class TokenReportEvent extends BaseEvent {

    public TokenReportEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
