/*
 * Renames an infrared key on the server and, after a successful reply, writes the new name to
 * whichever local records the reply identifies. The uid and name are kept in fields at send time.
 * The reply, matched by serial and command code 64, supplies the device IR id and the KK IR id.
 * Each id that is non-null leads to its own update, so one reply can touch both stores. The uid
 * from the start call, not one from the event, is passed to onModifyIrKeyResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.ModifyIrKeyEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * Description: 修改红外按键名称.<br>
 * Jar包参数:startModifyIrKey(userName,uid,deviceIrId,kkIrId,keyName).<br>
 * Event回调: onEventMainThread(ModifyIrKeyEvent modifyIrKeyEvent)方法中，调用 onModifyIrKeyResult(uid, serial, result)返回结果.<br>
 * Call the Jar package:
 * ModifyIrKey modifyIrKey = new ModifyIrKey(context) ;
 * modifyIrKey.startModifyIrKey(userName,uid,deviceIrId,kkIrId,keyName);
 */

public abstract class ModifyIrKey extends BaseRequest {
    private final static String TAG = ModifyIrKey.class.getSimpleName();
    private Context mContext;
    /**
     * Set by startModifyIrKey and used both for the lookup and for the result callback, so only
     * the latest call's uid is kept.
     */
    private String mUid;
    private String mKeyName;

    public ModifyIrKey(Context context) {
        mContext = context;
    }

    /**
     *
     * @param userName
     * @param uid
     * @param deviceIrId
     * @param kkIrId
     * @param keyName
     */
    public void startModifyIrKey(String userName, String uid, String deviceIrId, String kkIrId,
                                 String keyName) {
        mUid = uid;
        mKeyName = keyName;
        Command cmd = CmdManage.modifyIrKey(mContext, uid, userName, deviceIrId, kkIrId, keyName);
        cmd.getSerial();
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * 修改按键名称
     *
     * @param uid    主账号ID
     * @param serial 请求相应servial
     * @param result 错误码，0表示成功
     */
    public abstract void onModifyIrKeyResult(String uid, int serial, int result);


    public final void onEventMainThread(ModifyIrKeyEvent modifyIrKeyEvent) {
        int reSerial = modifyIrKeyEvent.getSerial();
        if (needProcess(reSerial) && modifyIrKeyEvent.getCmd() == 64) {
            unregisterEvent(this);//防止后面回调出现异常，故第一时间取消EventBus。
            if (!isUpdateData(reSerial, modifyIrKeyEvent.getResult())) {
                stopRequest(reSerial);
                // 业务持久化,目前都是调用成功才进行持久化
                if (modifyIrKeyEvent.getResult() == 0) {
                    if (modifyIrKeyEvent.getDeviceIrId() != null) {
                        // The record is fetched by the stored uid and the event's device IR id,
                        // given the new key name, and saved through a second DAO instance.
                        DeviceIr mDeviceIr = new DeviceIrDao().selDeviceIrByUidAndDeviceIrId(mUid, modifyIrKeyEvent.getDeviceIrId());
                        mDeviceIr.setKeyName(mKeyName);
                        new DeviceIrDao().updateDeviceIr(mDeviceIr);
                    }
                    if (modifyIrKeyEvent.getKkIrId() != null) {
                        // KK IR names are updated by their id alone, without the uid.
                        KKIrDao.getInstance().updateKKIrName(modifyIrKeyEvent.getKkIrId(), mKeyName);
                    }
                }
                // Runs for every handled reply, whether it succeeded or not.
                onModifyIrKeyResult(mUid, reSerial, modifyIrKeyEvent.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(modifyIrKeyEvent);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        ModifyIrKeyEvent modifyIrKeyEvent = null;
        // 错误码322转换为300，其他错误码原样回调
        if (errorCode == ErrorCode.TIMEOUT) {
            errorCode = 300;
        }
        // Empty ids are not null, but the result is non-zero, so nothing is saved.
        modifyIrKeyEvent = new ModifyIrKeyEvent(64, serial, errorCode, "", "");
        EventBus.getDefault().post(modifyIrKeyEvent);
    }
}
