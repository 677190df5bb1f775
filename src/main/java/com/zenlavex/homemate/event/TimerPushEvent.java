/*
 * Event for a timer push setting reply, holding an int type and a MessagePush beside the BaseEvent
 * fields.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessagePush;

/**
 * 定时推送设置返回.
 */
public class TimerPushEvent extends BaseEvent {
    private int type;
    private MessagePush messagePush;

    /**
     * type is stored as a plain int without interpretation; messagePush is stored as given, null
     * included.
     */
    public TimerPushEvent(int cmd, int serial, int result, int type, MessagePush messagePush) {
        super(cmd, serial, result);
        this.type = type;
        this.messagePush = messagePush;
    }

    public int getType() {
        return type;
    }

    public MessagePush getMessagePush() {
        return messagePush;
    }

    @Override
    public String toString() {
        return "TimerPushEvent{" +
                "type=" + type +
                ", messagePush=" + messagePush +
                "} " + super.toString();
    }
}
