/*
 * Reply event holding a uid and a long update time, both read-only after construction; cmd, serial
 * and result go to BaseEvent.
 */
package com.zenlavex.homemate.event;

public class SetFrequentlyModeEvent extends BaseEvent {
    private String uid;
    private long updateTime;

    public SetFrequentlyModeEvent(String uid, int cmd, int serial, int result, long updateTime) {
        super(cmd, serial, result);
        this.uid = uid;
        this.updateTime = updateTime;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }
}
