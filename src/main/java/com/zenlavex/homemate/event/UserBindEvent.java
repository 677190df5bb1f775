package com.zenlavex.homemate.event;

public class UserBindEvent extends BaseEvent {
    /**
     * Constructor.
     *
     * @param cmd     commandName
     * @param serial  Request serial corresponding to response.
     * @param errorCode 操作结果
     */
    public UserBindEvent(int cmd, int serial, int errorCode) {
        // errorCode is passed to the base constructor where other events pass a result value.
        super(cmd, serial, errorCode);
    }
}
