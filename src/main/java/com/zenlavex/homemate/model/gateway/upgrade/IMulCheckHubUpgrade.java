/*
 * Declares starting and stopping an upgrade check by uid, with callbacks for upgrading, finished
 * and error result.
 */
package com.zenlavex.homemate.model.gateway.upgrade;

/**
 * 检查hub是否在升级.
 */
public interface IMulCheckHubUpgrade {
    void checkUpgrade(String uid);

    void stopCheckUpgrade();

    interface OnMulCheckHubUpgradeListener {
        void onHubUpgrading(String uid);

        void onHubUpgradeFinish(String uid);

        void onError(int result);
    }
}
