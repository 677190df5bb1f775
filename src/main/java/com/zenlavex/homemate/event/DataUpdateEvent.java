/*
 * Event carrying a uid and a last update time.
 */
package com.zenlavex.homemate.event;

public class DataUpdateEvent extends BaseEvent {
    private int lastUpdateTime;

    /**
     * Fixes cmd to 113 whatever the caller wants. It uses BaseEvent's four-argument constructor,
     * so uid is stored in the base field that getUid returns.
     */
    public DataUpdateEvent(String uid, int serial, int result, int lastUpdateTime) {
        super(113, serial, uid, result);
        this.lastUpdateTime = lastUpdateTime;
    }

    public int getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Ends with super.toString() for cmd, result and uid.
     */
    @Override
    public String toString() {
        return "DataUpdateEvent{" +
                "lastUpdateTime=" + lastUpdateTime +
                "} " + super.toString();
    }
}
