/*
 * Adds an upgrade status and a timestamp to the common info push fields; both are write-only here.
 * toString prints only these two, without the inherited uid, device id and time.
 */
package com.zenlavex.homemate.bo.infopush;

import java.io.Serializable;

/**
 * The hub upgrade part of an info push.
 */
public class InfoPushHubUpdateMsg extends CommonInfoPushMsg implements Serializable {
    private int upgradeStatus;
    private int timestamp;

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "InfoPushHubUpdateMsg{" +
                "upgradeStatus=" + upgradeStatus +
                ", timestamp=" + timestamp +
                "}";
    }
}
