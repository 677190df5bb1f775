/*
 * Renames the home on the server and, when the reply succeeds, stores the new name on the local
 * gateway record for that uid. startModifyHomeName keeps the name in a field for the main-thread
 * handler, which accepts only events with a matching serial and command code 11. The uid comes
 * from the event. If it is empty, the request is stopped but neither persistence nor any callback
 * runs. Failures are reposted as ModifyHomeNameEvent instances carrying the request uid and error
 * code.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.event.ModifyHomeNameEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * Description: 修改家名称.<br>
 * Description: Modify the name of family.
 * Jar包参数:startModifyHomeName(userName,uid,homeName).<br>
 * Jar parameter:startModifyHomeName(userName,uid,homeName).
 * Event回调: onEventMainThread(ModifyHomeNameEvent modifyHomeNameEvent)方法中，调用onModifyHomeNameResult(uid, serial, result)返回结果.<br>
 * Event callback: After calling onEventMainThread(ModifyHomeNameEvent modifyHomeNameEvent) method call onModifyHomeNameResult(uid, serial, result) to get returned result.
 */
public abstract class ModifyHomeName extends BaseRequest {
    private final static String TAG = ModifyHomeName.class.getSimpleName();

    private Context mContext;
    /**
     * Holds the name from the last start call until its reply is handled.
     */
    private String homeName;

    public ModifyHomeName(Context context) {
        mContext = context;
    }

    public void startModifyHomeName(String userName, String uid, String homeName) {
        this.homeName = homeName;
        Command cmd = CmdManage.modifyHomeNameCmd(mContext, uid, userName, homeName);
        doRequestAsync(mContext, this, cmd);
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // The failure event carries the uid, so when a uid was given, the handler's empty-uid
        // check lets the failure reach the callbacks.
        ModifyHomeNameEvent modifyGroupNameEvent = new ModifyHomeNameEvent(uid, 11, serial, errorCode);
        EventBus.getDefault().post(modifyGroupNameEvent);
    }

    public final void onEventMainThread(ModifyHomeNameEvent modifyHomeNameEvent) {
        int reSerial = modifyHomeNameEvent.getSerial();
        if (needProcess(reSerial) && modifyHomeNameEvent.getCmd() == 11) {
            unregisterEvent(this);//防止后面回调出现异常，故第一时间取消EventBus。
            if (!isUpdateData(reSerial, modifyHomeNameEvent.getResult())) {
                stopRequest(reSerial);
                String uid = modifyHomeNameEvent.getUid();
                if (!StringUtil.isEmpty(uid)) {
                    // 业务持久化,目前都是调用成功才进行持久化
                    if (modifyHomeNameEvent.getResult() == 0) {
                        GatewayDao dao = new GatewayDao();
                        // The gateway is looked up by uid alone, and the whole record is written
                        // back with only homeName changed.
                        Gateway gateway = dao.selGatewayByUid(uid);
                        gateway.setHomeName(homeName);
                        dao.updGateway(gateway);
                    }
                    // Reached for both success and error results, as long as the event's uid is
                    // not empty.
                    onModifyHomeNameResult(uid, reSerial, modifyHomeNameEvent.getResult());
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(modifyHomeNameEvent);
                    }
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 修改家名称.
     * <p>
     * Modify the name of family.
     *
     * @param uid
     * @param serial
     * @param result 错误码，0表示成功
     */
    public abstract void onModifyHomeNameResult(String uid, int serial, int result);
}
