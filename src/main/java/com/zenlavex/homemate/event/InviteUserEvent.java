package com.zenlavex.homemate.event;

/**
 * 通用邀请其他账号成为亲友接口
 */
public class InviteUserEvent extends BaseEvent {


    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public InviteUserEvent(int cmd, int serial, int result) {
        // Carries only cmd, serial and result.
        super(cmd, serial, result);
    }
}
