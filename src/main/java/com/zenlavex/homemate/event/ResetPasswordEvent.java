/*
 * Passes cmd, serial and result to BaseEvent and exposes a userName field through its getter.
 */
package com.zenlavex.homemate.event;

/**
 * 重置手机密码返回
 */
public class ResetPasswordEvent extends BaseEvent {

    private String userName;

    public ResetPasswordEvent(int cmd,int serial,int result) {
        super(cmd,serial,result);
    }

    public String getUserName() {
        return userName;
    }
}
