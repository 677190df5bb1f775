/*
 * Event carrying the timing from an add-timer reply; no uid is passed to BaseEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Timing;

/**
 * 添加定时返回，成功时带新定时.
 */
public class AddTimerEvent extends BaseEvent {
    private Timing timing;

    /**
     * The timing is stored as given, null included.
     */
    public AddTimerEvent(int cmd, int serial, int result, Timing timing) {
        super(cmd, serial, result);
        this.timing = timing;
    }

    public Timing getTiming() {
        return timing;
    }

    @Override
    public String toString() {
        return "AddTimerEvent{" +
                "timing=" + timing +
                "} " + super.toString();
    }
}
