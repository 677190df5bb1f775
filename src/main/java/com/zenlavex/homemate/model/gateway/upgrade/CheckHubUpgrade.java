/*
 * Sends one hub firmware upgrade-status query and passes the reply to onHubUpgradeStatus.
 * checkUpgrade builds the command through CmdManage and starts it with doRequestAsync. The answer
 * comes back as a HubUpgradeEvent on onEventMainThread, which acts only on events whose serial
 * passes needProcess and whose command is 142. Send failures are reposted as a HubUpgradeEvent
 * with upgrade status -1, so replies and errors reach subclasses through the same hook.
 */
package com.zenlavex.homemate.model.gateway.upgrade;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import de.greenrobot.event.EventBus;

public class CheckHubUpgrade extends BaseRequest {
    private static final String TAG = CheckHubUpgrade.class.getSimpleName();

    public CheckHubUpgrade(Context context) {
        mContext = context;
    }

    public void checkUpgrade(String uid) {
        Command command = CmdManage.getCheckUpgradeStatus(mContext, uid);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(HubUpgradeEvent event) {
        int reSerial = event.getSerial();
        // Events with other serials or commands are only logged and are not passed to
        // onHubUpgradeStatus.
        if (needProcess(reSerial) && event.getCmd() == 142) {
            unregisterEvent(this);
            // The hook runs only when isUpdateData returns false for this serial and result.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                onHubUpgradeStatus(event.getUid(), event.getResult(), event.getUpgradeStatus());
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-" + event);
        }
    }

    public void stopCheckUpgrade() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        // Carries the error code as the result and -1 as the upgrade status, the same shape
        // onHubUpgradeStatus receives for a reply.
        EventBus.getDefault().post(new HubUpgradeEvent(uid, serial, errorCode, -1));
    }

    /**
     * 查询主机固件升级状态的回调
     *
     * @param uid
     * @param result 0成功，其余为失败
     * @param upgradeStatus 升级状态：0：升级中，其余：升级完成
     */
    protected void onHubUpgradeStatus(String uid, int result, int upgradeStatus) {
        MyLogger.kLog().d("uid:" + uid + ",result:" + result+",upgradeStatus:"+upgradeStatus);
    }


}
