/*
 * Sends a batch of floors, each with its rooms, in one command, then parses the reply payload and
 * inserts every returned floor and room into the local tables. The handler starts from the uid
 * saved by startAddFloorAndRoom and, on result 0, replaces it with the payload's "uid". A
 * JSONException stops the parsing and is printed, but the callback and listener still run
 * afterwards with the event's result code. Async failures come back through onAsyncException as
 * the same event with command number 52 and no payload.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.ParseTableData;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.AddFloorAndRoomEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加楼层和房间
 *
 */
public abstract class AddFloorAndRoom extends BaseRequest {
    private static final String TAG = AddFloorAndRoom.class.getSimpleName();
    private Context mContext;
    private String mUid;

    public AddFloorAndRoom(Context context) {
        mContext = context;
    }

    /**
     * 同时添加多个楼层和房间
     *
     * @param userName   用户
     * @param uid        家庭Id
     * @param floorsList Room和Floor列表
     */
    public void startAddFloorAndRoom(final String userName,String uid, final ArrayList<HashMap<Floor, List<Room>>> floorsList) {
        mUid = uid;
        Command command = CmdManage.addFloorAndRoomCmd(mContext, uid, userName, floorsList);

        doRequestAsync(mContext, this, command);
    }



    public final void onEventMainThread(AddFloorAndRoomEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 52) {
            unregisterEvent(this);

            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                //同时添加楼层和房间
                String uid = mUid;
                try {
                    if (event.getResult() == 0) {
                        JSONObject payloadJsonObject = event.getPayloadJsonObject();
                        // getString throws JSONException when "uid" is absent, which skips every
                        // insert and leaves uid at mUid.
                        uid = payloadJsonObject.getString("uid");
                        // Without "floorList" nothing is inserted, yet a result of 0 is still
                        // reported. The list is read as a string and parsed again into a
                        // JSONArray.
                        if (payloadJsonObject.has("floorList")) {
                            String floorListStr = payloadJsonObject.getString("floorList");
                            JSONArray floorsJsonArray = new JSONArray(floorListStr);
                            if (floorsJsonArray.length() > 0) {
                                // Each floor is inserted before its rooms are parsed. An exception
                                // part-way, such as a floor without "roomList", stops the loop,
                                // and rows already inserted stay in place.
                                for (int floorsI = 0; floorsI < floorsJsonArray.length(); floorsI++) {
                                    JSONObject object = (JSONObject) floorsJsonArray.get(floorsI);
                                    Floor floor = ParseTableData.parseFloor(uid, object);
                                    new FloorDao().insFloor(floor);
                                    String roomListStr = object.getString("roomList");
                                    JSONArray roomsJsonArray = new JSONArray(roomListStr);
                                    if (roomsJsonArray.length() > 0) {
                                        for (int roomsI = 0; roomsI < roomsJsonArray.length(); roomsI++) {
                                            JSONObject roomjsonObject = (JSONObject) roomsJsonArray.get(roomsI);
                                            // Rooms are parsed with the same uid as their floor,
                                            // which is the payload's uid and not necessarily mUid.
                                            Room room = ParseTableData.parseRoom(uid, roomjsonObject);
                                            new RoomDao().insRoom(room);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onAddFloorAndRoomResult(uid, reSerial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int exception) {
        int result = exception;
        if (exception == ErrorCode.TIMEOUT) {
            // A TIMEOUT exception is reported as 287, with a null payload; the handler only reads
            // the payload on result 0.
            result = 287;
        }
        EventBus.getDefault().post(new AddFloorAndRoomEvent(52, serial, result,null));
    }

    public abstract void onAddFloorAndRoomResult(String uid, int serial, int resultCode);
}
