package com.zenlavex.homemate.event;

/**
 * 通用修改昵称接口发送后事件类
 */
public class ModifyNicknameEvent extends BaseEvent {

    private String userName;

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public ModifyNicknameEvent(int cmd, int serial, int result) {
        // Only cmd, serial and result are stored.
        super(cmd, serial, result);
    }

    public String getUserName() {
        return userName;
    }
}
