/*
 * Builds a HubUpgradeEvent from a hub uid and an upgrade status, wraps it in a MainEvent of type
 * HUB_UPGRADE and posts it on the default EventBus so the UI can show the hub upgrade page.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.data.MainActionType;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.model.main.MainEvent;

import de.greenrobot.event.EventBus;

public class HubHelper {

    /**
     * 通知UI显示hub升级页面
     *
     * @param uid           可以通过该uid查询hub信息
     * @param upgradeStatus 升级状态
     */
    public static void toHubHupgradeView(String uid, int upgradeStatus) {
        HubUpgradeEvent checkHubUpgradeEvent = new HubUpgradeEvent(uid, -1, 0, upgradeStatus);
        MainEvent mainEvent = new MainEvent(MainActionType.HUB_UPGRADE);
        mainEvent.setHubUpgradeEvent(checkHubUpgradeEvent);
        EventBus.getDefault().post(mainEvent);
    }
}
