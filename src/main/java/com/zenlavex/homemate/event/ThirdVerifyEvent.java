/*
 * Event for a third-party account verification reply, holding a user id and password beside
 * command, serial and result.
 */
package com.zenlavex.homemate.event;

/**
 * 第三方账号验证返回，成功时带账号和密码.
 */
public class ThirdVerifyEvent extends BaseEvent {
    private String userId;
    private String password;

    /**
     * Both strings are stored as given and may be null.
     */
    public ThirdVerifyEvent(int cmd, int serial, int result, String userId, String password) {
        super(cmd, serial, result);
        this.userId = userId;
        this.password = password;
    }

    public String getUserId() {
        return userId;
    }

    public String getPassword() {
        return password;
    }
}
