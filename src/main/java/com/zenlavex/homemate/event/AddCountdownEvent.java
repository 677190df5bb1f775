package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Countdown;

/**
 * Event carrying one Countdown beside the command, serial and result.
 */
public class AddCountdownEvent extends BaseEvent {
    private Countdown countdown;

    public AddCountdownEvent(int cmd, int serial, int result, Countdown countdown) {
        super(cmd, serial, result);
        this.countdown = countdown;
    }

    public Countdown getCountdown() {
        return countdown;
    }

    /**
     * The only way to change the countdown after construction.
     */
    public void setCountdown(Countdown countdown) {
        this.countdown = countdown;
    }
}
