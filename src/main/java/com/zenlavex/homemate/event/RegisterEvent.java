/*
 * Registration reply that adds the resulting userId to the cmd, serial and result stored by
 * BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * 注册返回
 */
public class RegisterEvent extends BaseEvent {
    private String userId;
    public RegisterEvent(int cmd,int serial,int result, String userId) {
        super(cmd,serial,result);
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
