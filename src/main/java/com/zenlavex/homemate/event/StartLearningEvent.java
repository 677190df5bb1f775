/*
 * Adds a uid, kept in this class rather than BaseEvent, and returns it through the overridden
 * getUid.
 */
package com.zenlavex.homemate.event;

/**
 * 开始学习返回
 */
public class StartLearningEvent extends BaseEvent {

    private String uid;

    public StartLearningEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }
}
