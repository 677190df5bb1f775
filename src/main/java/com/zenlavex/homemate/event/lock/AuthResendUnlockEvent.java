/*
 * Lock event that carries only the base command, serial, uid and result, passed straight to the
 * base constructor.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * 补发管理端开锁记录事件
 * Package:com.zenlavex.homemate.event.lock
 * AuthResendUnlockEvent
 */

public class AuthResendUnlockEvent extends BaseEvent {

    public AuthResendUnlockEvent(int cmd, int serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
