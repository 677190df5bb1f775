/*
 * Event that carries only a command, serial and result, with no uid, passed straight to the base
 * constructor.
 */
package com.zenlavex.homemate.event.login;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Package:com.zenlavex.homemate.event.login
 * ClientLogoutEvent客户端注销事件
 */
public class ClientLogoutEvent extends BaseEvent {
    public ClientLogoutEvent(int cmd, int serial, int result) {
        super(cmd, serial, result);
    }
}
