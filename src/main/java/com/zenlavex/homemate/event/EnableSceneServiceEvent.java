package com.zenlavex.homemate.event;

/**
 * 情景服务是否开放接口发送后事件类
 */
public class EnableSceneServiceEvent extends BaseEvent {

    /**
     * Construtor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public EnableSceneServiceEvent(int cmd, int serial, int result) {
        // Only cmd, serial and result are carried; there is no extra payload.
        super(cmd, serial, result);
    }
}
