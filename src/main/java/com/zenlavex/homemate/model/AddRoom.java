/*
 * Sends add-room commands and records, for each command serial, the uid that sent it. The
 * AddRoomEvent handler looks that uid up by the reply serial. On success it stores the returned
 * Room, then reports uid, serial, result and room id. The four-argument overload sends room type
 * 0. Failures are reposted as command 8 events carrying a null room.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 添加房间
 */
public abstract class AddRoom extends BaseRequest {

    private static final String TAG = AddRoom.class.getSimpleName();
    private Context mContext;
    /** 缓存发送的命令流水号与房间所属的用户的对应关系 */
    private Map<Integer, String> mSerialToUids = new HashMap<Integer, String>();

    public AddRoom(Context context) {
        mContext = context;
        mSerialToUids.clear();
    }

    /**
     * 添加房间.
     *
     * @param userName  用户名.
     * @param uid       用户id.
     * @param roomName  房间名.
     * @param floorId   楼层id.
     * @param roomType  房间类型.
     */
    public void startAddRoom(String userName, String uid, String roomName, String floorId, int roomType) {
        Command command = CmdManage.addRoomCmd(mContext, uid, userName, roomName, floorId, roomType);
        // The serial is read before sending so the reply can later be matched back to this uid.
        int serial = command.getSerial();
        mSerialToUids.put(serial, uid);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 添加房间.
     *
     * @param userName  用户名.
     * @param uid       用户id.
     * @param roomName  房间名.
     * @param floorId   楼层id.
     */
    public void startAddRoom(String userName, String uid, String roomName, String floorId) {
        // Same flow as the other overload, with room type 0.
        Command command = CmdManage.addRoomCmd(mContext, uid, userName, roomName, floorId, 0);
        int serial = command.getSerial();
        mSerialToUids.put(serial, uid);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 添加房间结果的处理.
     *
     * @param event See {@link AddRoomEvent}.
     */
    public final void onEventMainThread(AddRoomEvent event) {
        int reSerial = event.getSerial();
        // Only command 8 replies with a tracked serial go on; anything else is logged and ignored.
        if (!needProcess(reSerial) || event.getCmd() != 8) {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
            return;
        }
        unregisterEvent(this);

        if (isUpdateData(reSerial, event.getResult())) {
            return;
        }
        stopRequest(reSerial);
        // A serial with no stored uid, or with an empty uid, ends here with no callback and no
        // listener call.
        if (mSerialToUids.containsKey(reSerial)) {
            String uid = mSerialToUids.get(reSerial);
            if ( StringUtil.isEmpty(uid)) {
                return;
            }
            Room room = event.getRoom();
            // Removed before the result is reported, so a repeated reply with the same serial
            // finds no entry.
            mSerialToUids.remove(reSerial);
            if (event.getResult() == 0) {
                RoomDao roomDao = new RoomDao();
                roomDao.insRoom(room);
            }
            // roomId is null when the event carries no Room, as in the failure events built with a
            // null room.
            onAddRoomResult(uid, reSerial, event.getResult(), room == null ? null : room.getRoomId());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    /**
     * 添加房间结果处理.
     *
     * @param uid    用户id.
     * @param serial 流水号.
     * @param result 结果  0成功,其他失败.
     * @param roomId 房间id.
     */
    public abstract void onAddRoomResult(String uid, int serial, int result, String roomId);

    @Override
    protected final void onAsyncException(String uid, int serial, int value) {
        if (value == ErrorCode.TIMEOUT) {
            // The generic timeout code becomes 272; other values are kept.
            value = 272;
        }
        AddRoomEvent addRoomEvent = new AddRoomEvent(8, serial, value, null);
        EventBus.getDefault().post(addRoomEvent);
    }

}
