/*
 * Sends a modify-room command to a gateway and applies the reply to the local room table. The
 * gateway id is kept in mUid so it can be handed to onModifyRoomResult, because the reply is
 * matched only by serial and command code 10. A failure during the async send is reposted as a
 * ModifyRoomEvent with code 10 and no room, so it passes through the same handler and still
 * reaches the subclass callback.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.ModifyRoomEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 修改房间 Description
 */
public abstract class ModifyRoom extends BaseRequest {

    private static final String TAG = ModifyRoom.class.getSimpleName();
    private String mUid;
    private Context mContext;

    public ModifyRoom(Context context) {
        mContext = context;
    }

    /**
     * 发送修改房间的命令
     *
     * @param username 用户名
     * @param gatewayId        网关ID
     * @param roomId   房间ID
     * @param roomName 用户房间号
     * @param floorId  楼层ID
     * @param roomType 房间类型
     */
    public void startModifyRoom(String username, String gatewayId, String roomId,
                                String roomName, String floorId,int roomType) {
        mUid = gatewayId;
        // 产生修改房间的命令
        Command cmd = CmdManage.modifyRoomCmd(mContext, gatewayId, username, roomId, roomName,
                floorId,roomType);
        // 向服务器发出修改房间的命令
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * Convenience overload that sends a room type of 0.
     */
    public void startModifyRoom(String username, String gatewayId, String roomId,
                                String roomName, String floorId) {
        startModifyRoom(username, gatewayId, roomId, roomName, floorId, 0);
    }

    public final void onEventMainThread(ModifyRoomEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 10) {
            // The subscription is dropped before isUpdateData is consulted; when isUpdateData
            // returns true, stopRequest, the database write and both callbacks are skipped.
            unregisterEvent(this);
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                if (event.getResult() == 0) {
                    RoomDao dao = new RoomDao();
                    // The room written back comes from the reply event, not from the arguments
                    // that were sent.
                    dao.updRoom(event.getRoom());
                }
                onModifyRoomResult(mUid, reSerial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    public abstract void onModifyRoomResult(String uid, int serial,int result);

    @Override
    protected final void onAsyncException(String uid, int serial,int errorCode) {
        // The event carries no room; the handler reads the room only when the result is 0.
        EventBus.getDefault().post(new ModifyRoomEvent(10, serial, errorCode, null));

    }
}
