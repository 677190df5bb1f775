/*
 * Adds one field, messageId, to what BaseBo carries; it can be read but has no setter.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * An alarm message (alarmMessage table).
 */
public class AlarmMessage extends BaseBo implements Serializable {
    private String messageId;

    public String getMessageId() {
        return messageId;
    }
}
