/*
 * Adds no fields; it only passes cmd, serial and result through to BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * 恢复出厂设置返回
 */
public class ResetEvent extends BaseEvent {
    public ResetEvent(int cmd,int serial,int result) {
        super(cmd,serial,result);
    }
}
