/*
 * Sends an add-IR-key command built by CmdManage and handles the matching AddIrKeyEvent on the
 * main thread. On success it stores the returned DeviceIr and KKIr records locally, then reports
 * to the abstract onAddIrKeyResult and to any registered listener. The uid from the latest start
 * call is held in a field for that report. A failed async send is reposted as an AddIrKeyEvent
 * with command 63, so the same handler closes the request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.AddIrKeyEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 添加遥控钥匙.
 */
public abstract class AddIrKey extends BaseRequest {

    private static final String TAG = AddIrKey.class.getSimpleName();

    private Context mContext;
    private String uid;

    public AddIrKey(Context context) {
        mContext = context;
    }

    /**
     * 添加遥控钥匙.
     *
     * @param uid          用户id .
     * @param userName     用户名.
     * @param deviceId     设备id.
     * @param keyName      遥控钥匙名.
     * @param keyType      遥控钥匙类型.
     * @param bindDeviceId 绑定的deviceId.
     * @param rid          rid.
     * @param fid          fid.
     */
    public void startAddIrKey(String uid, String userName, String deviceId, String keyName, int
            keyType, String bindDeviceId, int rid, int fid) {
        // Kept for the result callback; a second start before the first reply overwrites it, so
        // both results report the later uid.
        this.uid = uid;
        Command command = CmdManage.addIrKey(mContext, uid, userName, deviceId, keyName,
                keyType, bindDeviceId, rid, fid);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 添加遥控钥匙或传感器结果事件处理.
     *
     * @param event See {@link AddIrKeyEvent}.
     */
    public final void onEventMainThread(AddIrKeyEvent event) {
        int reSerial = event.getSerial();
        // An untracked serial or any command other than 63 is only logged, and this object stays
        // registered for later events.
        if (!needProcess(reSerial) || event.getCmd() != 63) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        // Unregistering comes before the isUpdateData check, so even when that check returns early
        // no further events reach this object.
        unregisterEvent(this);

        if (isUpdateData(reSerial, event.getResult())) {
            return;
        }
        stopRequest(reSerial);
        // Only result 0 writes to the database, and each record is skipped independently when
        // null.
        if (event.getResult() == 0) {
            DeviceIr deviceIr = event.getDeviceIr();
            KKIr kkIr = event.getKkIr();
            if (deviceIr != null) {
                DeviceIrDao deviceIrDao = new DeviceIrDao();
                deviceIrDao.insDeviceIr(deviceIr);
            }
            if (kkIr != null) {
                KKIrDao.getInstance().insertIrKey(kkIr);
            }
        }
        // Runs on failure as well as success, before the generic listener.
        onAddIrKeyResult(uid, reSerial, event.getResult());
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * 添加遥控钥匙的结果处理.
     *
     * @param uid    用户id.
     * @param serial 流水号
     * @param result 结果 0成功,其他失败.
     */
    public abstract void onAddIrKeyResult(String uid, int serial, int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int value) {
        // Only the generic timeout code is replaced, with 299; any other value passes through
        // unchanged.
        if (value == ErrorCode.TIMEOUT) {
            value = 299;
        }
        // Both records are null, so the handler writes nothing and just reports the failure code.
        EventBus.getDefault().post(new AddIrKeyEvent(63, serial, value, null, null));
    }

}
