/*
 * Deletes an IR appliance, an IR key or both on a host and clears the matching local rows.
 * startDeleteIrKey records which ids were passed and the key type, then sends the command.
 * onEventMainThread handles the reply, or a failure posted by onAsyncException with command code
 * 65. It uses those stored values to pick the tables to clear, then reports a normalized result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 删除中控对应红外按键
 */
public abstract class DeleteIrKey extends BaseRequest {

    private static final String TAG = DeleteIrKey.class.getSimpleName();
    private String mUid;
    private String mDeviceIrId;
    private String kkIrId;
    private int type;
    private Context mContext;

    public DeleteIrKey(Context context) {
        this.mContext = context;
    }


    /**
     * 删除中控对应红外按键指令
     *
     * @param userName
     * @param uid
     * @param deviceIrId
     * @param kkIrId
     * @param type
     */
    public void startDeleteIrKey(String userName, String uid, String deviceIrId, String kkIrId, int type) {
        this.mUid = uid;
        this.mDeviceIrId = deviceIrId;
        this.kkIrId = kkIrId;
        this.type = type;
        // deviceIrId and kkIrId may both be set; each non-null one drives its own cleanup in the
        // reply handler, and a second call before the reply overwrites all four fields.
        Command cmd = CmdManage.deleteIrKey(mContext, uid, userName, deviceIrId, kkIrId, type);
        doRequestAsync(mContext, this, cmd);
    }

    public final void onEventMainThread(DeleteIrKeyEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 65) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            int result = event.getResult();
            if (result == 0 || result == ErrorCode.DATA_NOT_EXIST) {
                // The test is for null, not emptiness, so an empty id still triggers the deletes;
                // linkage outputs are removed by the event's uid and deviceIrId, the appliance row
                // by the stored id.
                if (mDeviceIrId != null) {//表示删除红外电器
                    LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
                    linkageOutputDao.delLinkageOutputByUidAndDeviceIrId(event.getUid(), event.getDeviceIrId());
                    DeviceIrDao deviceIrDao = new DeviceIrDao();
                    deviceIrDao.delDeviceIr(mDeviceIrId);
                }
                if (kkIrId != null) {//表示删除的虚拟按钮
                    // Type 1 removes the key through deleteKKIrPluse; any other type uses
                    // delIrByIrId.
                    if(type==1){
                        KKIrDao.getInstance().deleteKKIrPluse(kkIrId);
                    }else {
                        KKIrDao.getInstance().delIrByIrId(kkIrId);
                    }
                }
                // Both the local result and the event are set to 0, so the callback and the
                // listener agree.
                result = 0;
                event.setResult(0);
            }
            onDeleteIrKeyResult(mUid, reSerial, result);
            if (eventDataListener != null) eventDataListener.onResultReturn(event);
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // A failure carries an empty uid and ids and type 0; those event fields are read only in
        // the success branch.
        EventBus.getDefault().post(new DeleteIrKeyEvent(65, serial, errorCode, "", "", "", 0));


    }

    /**
     * 删除中控对应红外按键的结果
     *
     * @param uid
     * @param serial
     * @param result
     */
    public abstract void onDeleteIrKeyResult(String uid, int serial, int result);
}
