/*
 * Lock event that carries only the base command, serial, uid and result, passed straight to the
 * base constructor.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Package:com.zenlavex.homemate.event.lock
 * AuthSetNameEvent修改锁名或用户名事件
 */

public class AuthSetNameEvent extends BaseEvent{


    public AuthSetNameEvent(int cmd, int serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

}
