/*
 * Lock event that carries only the base command, serial, uid and result, passed straight to the
 * base constructor.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;

/**
 * Package:com.zenlavex.homemate.event.lock
 * AuthClearRecordEvent清空开锁历史事件
 */

public class AuthClearRecordEvent extends BaseEvent{
    public AuthClearRecordEvent(int cmd, int serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
