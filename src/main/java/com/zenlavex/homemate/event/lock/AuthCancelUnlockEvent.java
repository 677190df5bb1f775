/*
 * Lock event that carries only the base command, serial, uid and result, passed straight to the
 * base constructor.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Package:com.zenlavex.homemate.event.lock
 * AuthCancelUnlockEvent撤消开锁事件
 */

public class AuthCancelUnlockEvent extends BaseEvent{
    public AuthCancelUnlockEvent(int cmd, int serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
