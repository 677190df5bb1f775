/*
 * Keeps the uid in its own field, passes cmd, serial and result to BaseEvent, and returns the uid
 * from getUid.
 */
package com.zenlavex.homemate.event;

/**
 * 停止学习返回
 */
public class StopLearningEvent extends BaseEvent {

    private String uid;
    public StopLearningEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }
}
