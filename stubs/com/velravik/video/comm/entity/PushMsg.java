/* Stand-in for the outside camera SDK's alarm message of a camera; times in ms. */
package com.velravik.video.comm.entity;

import com.velravik.video.comm.constant.PushMsgType;

import java.io.Serializable;

/**
 * Holds an alarm's id, time and type; getPushId puts "push_" before the message id.
 */
public class PushMsg implements Serializable {
    private final String msgId;
    private final long createTime;
    private final PushMsgType msgType;

    public PushMsg(String msgId, long createTime, PushMsgType msgType) {
        this.msgId = msgId;
        this.createTime = createTime;
        this.msgType = msgType;
    }

    public String getPushId() {
        return "push_" + msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public PushMsgType getMsgType() {
        return msgType;
    }
}
