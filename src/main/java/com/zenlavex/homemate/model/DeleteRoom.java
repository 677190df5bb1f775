/*
 * Sends a delete-room command for a home and, when the matching reply arrives on the main thread,
 * removes the room from the local room table and reports the outcome through onDeleteRoomResult.
 * startDeleteRoom stores the home and room ids in fields that the reply handler reads later, so
 * those fields only ever describe the most recent request. onAsyncException turns a transport
 * failure into a DeleteRoomEvent with the same command number, so failures go through the same
 * handler as server replies.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.DeleteRoomEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 删除房间。
 *
 */
public abstract class DeleteRoom extends BaseRequest {

    private static final String TAG = DeleteRoom.class.getSimpleName();
    private Context mContext;
    private String mUid;
    private String mRoomId;

    /**
     * 删除房间。
     *
     * @param context 上下文。
     */
    public DeleteRoom(Context context) {
        mContext = context;
    }

    /**
     * 请求删除房间。
     *
     * @param userName 用户名。
     * @param uid      家庭id。
     * @param roomId   房间id。
     */
    public void startDeleteRoom(String userName, String uid, String roomId) {
        // The reply handler reads these fields, not the event, to choose which room to delete and
        // which home id to report.
        mUid = uid;
        mRoomId = roomId;
        Command command = CmdManage.deleteRoomCmd(mContext, uid, userName, roomId);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 删除房间事件
     */
    public final void onEventMainThread(DeleteRoomEvent event) {
        int reSerial = event.getSerial();
        // An event is handled only when needProcess accepts its serial and its command number is
        // 13, which is also the number onAsyncException posts; anything else goes to the log line.
        if (needProcess(reSerial) && event.getCmd() == 13) {
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                int result = event.getResult();
                if (result == 0) {
                    RoomDao roomDao = new RoomDao();
                    roomDao.delRoom(mRoomId);
                } else if (result == ErrorCode.DATA_NOT_EXIST) {
                    RoomDao roomDao = new RoomDao();
                    roomDao.delRoom(mRoomId);
                    result = 0;
                }
                onDeleteRoomResult(mUid, reSerial, result);

                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-" + "Serial not equal." + "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        EventBus.getDefault().post(new DeleteRoomEvent(13, serial, errorCode, ""));
    }

    /**
     * 删除房间回调
     *
     * @param uid    家庭id
     * @param serial 请求序列号。
     * @param result 0成功，非0错误码。
     */
    public abstract void onDeleteRoomResult(String uid, int serial, int result);
}
