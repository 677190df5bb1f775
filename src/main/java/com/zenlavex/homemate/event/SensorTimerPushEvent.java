/*
 * Wraps a MessagePush and an int type for a sensor timer push, with cmd, serial and result in
 * BaseEvent. Both fields can be replaced after construction through setters.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessagePush;

public class SensorTimerPushEvent extends BaseEvent{

    private int type;
    private MessagePush messagePush;

    public SensorTimerPushEvent(int cmd, int serial, int result, int type, MessagePush messagePush) {
        super(cmd, serial, result);
        this.type = type;
        this.messagePush = messagePush;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MessagePush getMessagePush() {
        return messagePush;
    }

    public void setMessagePush(MessagePush messagePush) {
        this.messagePush = messagePush;
    }

    @Override
    public String toString() {
        // Prints only type and messagePush; BaseEvent's cmd, serial and result are left out.
        return "SensorTimerPushEvent{" +
                "type=" + type +
                ", messagePush=" + messagePush +
                '}';
    }
}
