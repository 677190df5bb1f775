/*
 * Wraps one pushed InfoPushMsg as a BaseEvent so it travels like reply events.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.InfoPushMsg;

/**
 * 信息推送(cmd 82)，没有请求与之对应，serial为-1.
 */
public class InfoPushEvent extends BaseEvent {
    private InfoPushMsg infoPushMsg;

    public InfoPushEvent(InfoPushMsg infoPushMsg) {
        // Command, serial and result are fixed, so callers supply only the message and the result
        // is always 0.
        super(82, -1, 0);
        this.infoPushMsg = infoPushMsg;
    }

    public InfoPushMsg getInfoPushMsg() {
        return infoPushMsg;
    }

    @Override
    public String toString() {
        return "InfoPushEvent{" +
                "infoPushMsg=" + infoPushMsg +
                "} " + super.toString();
    }
}
