package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * DeleteRemoteBindEvent.
 */
public class DeleteRemoteBindEvent extends BaseEvent {
    private String uid;

    /**
     * Constructor.
     *
     * @param cmd     commandName
     * @param serial  Request serial corresponding to response.
     * @param errorCode 操作结果
     */
    public DeleteRemoteBindEvent(String uid, int cmd, int serial, int errorCode) {
        // errorCode goes to the base constructor as the result. uid is kept in this class's own
        // field, which getUid returns.
        super(cmd, serial, errorCode);
        this.uid = uid;
    }

    @Override
    public String getUid() {
        return uid;
    }
}
