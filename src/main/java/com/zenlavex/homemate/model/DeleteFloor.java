/*
 * Deletes a floor on a host and removes it from the local floor table. startDeleteFloor remembers
 * the uid and floorId and sends the command. cancel drops the event subscription and the pending
 * request. onEventMainThread handles the reply, or a failure posted by onAsyncException with
 * command code 12.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.DeleteFloorEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 删除楼层
 */
public abstract class DeleteFloor extends BaseRequest {

    private static final String TAG = DeleteFloor.class.getSimpleName();

    private String mUid;

    private String mFloorId;

    private Context mContext;

    public DeleteFloor(Context context) {
        this.mContext = context;
    }

    /**
     * 删除楼层
     *
     * @param userName 用户名
     * @param uid      uid
     * @param floorId  楼层Id
     */
    public void startDeleteFloor(String userName, String uid, String floorId) {
        this.mUid = uid;
        this.mFloorId = floorId;
        Command cmd = CmdManage.deleteFloorCmd(mContext, uid, userName, floorId);
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * Unregisters first so no later reply reaches onEventMainThread, then stops the request;
     * unlike the handler, this method is not final.
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(DeleteFloorEvent event) {
        int reSerial = event.getSerial();
        // Handled only when needProcess accepts the serial and the command code is 12.
        if (needProcess(reSerial) && event.getCmd() == 12) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            int result = event.getResult();
            // On 0 the floor id comes from the event. On DATA_NOT_EXIST it comes from the id
            // stored at send time, and only the local result becomes 0, so the listener still sees
            // the original code in the event.
            if (result == 0) {
                new FloorDao().delFloorByUidAndFloorId(event.getFloorId());
            } else if (result == ErrorCode.DATA_NOT_EXIST) {
                new FloorDao().delFloorByUidAndFloorId(mFloorId);
                result = 0;
            }
            // The callback always gets the stored uid and floorId rather than the event's, so a
            // second startDeleteFloor before the reply changes what is reported.
            onDeleteFloorResult(mUid, reSerial, result, mFloorId);
            if (eventDataListener != null) eventDataListener.onResultReturn(event);
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        EventBus.getDefault().post(new DeleteFloorEvent(12, serial, errorCode, null));
    }

    /**
     * 删除楼层的结果
     *
     * @param uid    主机的uid
     * @param serial 指令的流水号
     * @param result 结果.0表示成功，其他表示错误码
     * @param floorId 楼层ID
     */
    public abstract void onDeleteFloorResult(String uid, int serial, int result, String floorId);
}
