/*
 * Carries the BaseEvent fields of a logout reply, with uid first in its constructor.
 */
package com.zenlavex.homemate.event;

/**
 * 退出登录返回.
 */
public class LogoutEvent extends BaseEvent {

    public LogoutEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, uid, result);
    }
}
