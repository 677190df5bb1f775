/*
 * Event for a latest-messages reply; the constructor leaves the message list unset.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Message;

import java.util.List;

/**
 * 查询最新消息返回.
 */
public class QueryLastMessageEvent extends BaseEvent {
    private List<Message> messageList;

    public QueryLastMessageEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }

    /**
     * Null until setMessageList is called, so readers must check for it.
     */
    public List<Message> getMessageList() {
        return messageList;
    }

    public void setMessageList(List<Message> messageList) {
        this.messageList = messageList;
    }
}
