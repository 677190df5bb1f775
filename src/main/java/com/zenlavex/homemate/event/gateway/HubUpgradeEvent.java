/*
 * Carries a hub upgrade status on top of the base event fields. The four-argument constructor
 * fixes the command at 142 and keeps the caller's serial and result, while the three-argument
 * constructor accepts any command and fills serial -1 and result 0.
 */
package com.zenlavex.homemate.event.gateway;

import com.zenlavex.homemate.event.BaseEvent;

import java.io.Serializable;

/**
 * 升级Hub事件
 * <b>Package:</b> com.zenlavex.homemate.event.gateway
 */
public class HubUpgradeEvent extends BaseEvent implements Serializable {

    private int upgradeStatus;

    public HubUpgradeEvent(String uid, int serial, int result, int upgradeStatus) {
        super(uid, serial, result);
        setCmd(142);
        this.upgradeStatus = upgradeStatus;
    }

    public HubUpgradeEvent(String uid, int cmd, int upgradeStatus) {
        super(uid, -1, 0);
        setCmd(cmd);
        this.upgradeStatus = upgradeStatus;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    @Override
    public String toString() {
        return "HubUpgradeEvent{" +
                "upgradeStatus=" + upgradeStatus +
                "} " + super.toString();
    }
}
