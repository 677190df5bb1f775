/*
 * Sends floor and room changes for a home. Each static method builds a one-off request object on
 * the application context, attaches a listener and then starts the request. The request object's
 * own result callback is left empty, so results reach callers only through that listener. The
 * delete calls hand the caller's BaseResultListener over unchanged. The add and modify calls wrap
 * a DataListener in an EventDataListener that casts the returned event to its concrete type and
 * passes the extracted floor, room or floor-to-rooms list along with the event.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.ParseTableData;
import com.zenlavex.homemate.event.AddFloorAndRoomEvent;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ModifyFloorEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;
import com.zenlavex.homemate.model.AddFloorAndRoom;
import com.zenlavex.homemate.model.AddRoom;
import com.zenlavex.homemate.model.DeleteFloor;
import com.zenlavex.homemate.model.DeleteRoom;
import com.zenlavex.homemate.model.ModifyFloor;
import com.zenlavex.homemate.model.ModifyRoom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: HouseApi
 * @Description: 房屋相关
 */
public class HouseApi extends ZenlavexApi {
    /**
     * Application context for every request object built in this class; it is set once, when the
     * class loads.
     */
    protected final static Context context = ViHomeApplication.getAppContext();

    /**
     * Private constructor, so the class is used only through its static methods.
     */
    private HouseApi() {
    }

    /**
     * 添加楼层和房间
     *
     * @param userName
     * @param uid
     * @param floorList
     * @param dataListener
     */
    public static void addFloorAndRoom(String userName, String uid, ArrayList<HashMap<Floor, List<Room>>> floorList, final BaseResultListener.DataListener dataListener) {
        // A fresh request object for each call; its result callback is empty because the outcome
        // arrives through eventDataListener, set below.
        AddFloorAndRoom addFloorAndRoom = new AddFloorAndRoom(context) {
            @Override
            public void onAddFloorAndRoomResult(String uid, int serial, int result) {

            }
        };
        // Adapter that turns the returned event into a list of floor-to-rooms maps for the
        // caller's DataListener.
        EventDataListener eventDataListener = new EventDataListener() {

            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // The cast expects the request object to report an AddFloorAndRoomEvent; any other
                // event type throws ClassCastException here.
                AddFloorAndRoomEvent addFloorAndRoomEvent = (AddFloorAndRoomEvent) baseEvent;
                // The list starts empty and is handed over even when the result is not 0 or
                // parsing fails, so callers get an empty or partial list, never null.
                List<HashMap<Floor, List<Room>>> floorListList=new ArrayList<>();
                try {
                    // Only result 0 has its payload parsed; any other result leaves the list
                    // empty.
                    if (addFloorAndRoomEvent.getResult() == 0) {
                        JSONObject jsonObject= addFloorAndRoomEvent.getPayloadJsonObject();
                        // Every parsed floor and room is built with this uid from the payload, not
                        // with the uid passed to the method.
                        String uid=jsonObject.getString("uid");
                        // A missing floorList key is not an error: the list stays empty and the
                        // listener is still called.
                        if (jsonObject.has("floorList")){
                            // The value is read as text and then parsed again as an array.
                            String floorListString=jsonObject.getString("floorList");
                            JSONArray floorListJsonArray=new JSONArray(floorListString);
                            if (floorListJsonArray.length()>0){
                                for (int i=0;i<floorListJsonArray.length();i++){
                                    // One map per floor, so each map holds at most one key.
                                    HashMap<Floor,List<Room>> hash=new HashMap<Floor,List<Room>>();
                                    JSONObject floorJsonObject= (JSONObject) floorListJsonArray.get(i);
                                    Floor floor= ParseTableData.parseFloor(uid,floorJsonObject);
                                    // A floor without a roomList key raises JSONException, which
                                    // ends the loop; floors parsed before it stay in the list.
                                    String jsonString=floorJsonObject.getString("roomList");
                                    JSONArray jsonArray=new JSONArray(jsonString);
                                    if (jsonArray.length()>0){
                                        for (int j=0;j<jsonArray.length();j++){
                                            JSONObject roomjsonObject= (JSONObject) jsonArray.get(j);
                                            Room room= ParseTableData.parseRoom(uid,roomjsonObject);
                                            // The same floor object is the key on every pass, so
                                            // the first room creates the list and later rooms are
                                            // appended: rooms r1 and r2 leave the map as {floor:
                                            // [r1, r2]}.
                                            if (hash.containsKey(floor)){
                                                hash.get(floor).add(room);
                                            }else {
                                                List<Room> list=new ArrayList<>();
                                                list.add(room);
                                                hash.put(floor,list);
                                            }
                                        }
                                    }
                                    // A floor with an empty roomList is still added, as an empty
                                    // map with no floor key.
                                    floorListList.add(hash);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    // The error is only printed; control falls through to the listener call with
                    // whatever was built so far.
                    e.printStackTrace();
                }
                // A null DataListener is allowed; the parsed list is then dropped.
                if (dataListener != null) {
                    dataListener.onResultReturn(baseEvent,floorListList);
                }

            }
        };
        // The listener is attached before the start call, so it is in place when the request goes
        // out.
        addFloorAndRoom.setEventDataListener(eventDataListener);
        addFloorAndRoom.startAddFloorAndRoom(userName, uid, floorList);

    }

    /**
     * 修改楼层
     *
     * @param userName
     * @param uid
     * @param floorId
     * @param floorName
     * @param dataListener
     */
    public static void modifyFloor(String userName, String uid, String floorId, String floorName, final BaseResultListener.DataListener dataListener) {
        ModifyFloor modifyFloor = new ModifyFloor(context) {

            @Override
            public void onModifyFloorResult(String uid, int serial, int result) {
            }
        };
        EventDataListener eventDataListener = new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // With a null dataListener the event is not cast or read at all.
                if (dataListener != null) {
                    ModifyFloorEvent modifyFloorEvent = (ModifyFloorEvent) baseEvent;
                    // Passes the floor taken from ModifyFloorEvent beside the raw event.
                    dataListener.onResultReturn(baseEvent, modifyFloorEvent.getFloor());
                }
            }
        };
        modifyFloor.setEventDataListener(eventDataListener);
        modifyFloor.startModifyFloor(userName, uid, floorId, floorName);
    }

    /**
     * 删除楼层
     *
     * @param userName
     * @param uid
     * @param floorId
     * @param baseResultListener
     */
    public static void deleteFloor(String userName, String uid, String floorId, BaseResultListener baseResultListener) {
        DeleteFloor deleteFloor = new DeleteFloor(context) {

            @Override
            public void onDeleteFloorResult(String uid, int serial, int result, String floorId) {
            }
        };
        // The caller's listener gets the raw event, with no data extracted.
        deleteFloor.setEventDataListener(baseResultListener);
        deleteFloor.startDeleteFloor(userName, uid, floorId);

    }

    /**
     * 创建房间
     *
     * @param userName
     * @param uid
     * @param roomName
     * @param floorId
     * @param baseResultListener
     */
    public static void createRoom(String userName, String uid, String roomName, String floorId, final BaseResultListener.DataListener baseResultListener) {

        //添加房间
        AddRoom addRoom = new AddRoom(context) {

            @Override
            public void onAddRoomResult(String uid, int serial, int result, String roomId) {

            }
        };

        EventDataListener eventDataListener = new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (baseResultListener != null) {
                    AddRoomEvent addRoomEvent = (AddRoomEvent) baseEvent;
                    // Passes the new room from AddRoomEvent beside the raw event.
                    baseResultListener.onResultReturn(baseEvent, addRoomEvent.getRoom());
                }
            }
        };

        addRoom.setEventDataListener(eventDataListener);
        addRoom.startAddRoom(userName, uid, roomName, floorId);


    }

    /**
     * 修改房间
     *
     * @param userName
     * @param uid
     * @param roomId
     * @param roomName
     * @param floorId
     * @param baseResultListener
     */
    public static void modifyRoom(String userName, String uid, String roomId, String roomName, String floorId, final BaseResultListener.DataListener baseResultListener) {

        ModifyRoom modifyRoom = new ModifyRoom(context) {

            @Override
            public void onModifyRoomResult(String uid, int serial, int result) {

            }
        };

        EventDataListener eventDataListener = new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                if (baseResultListener != null) {
                    ModifyRoomEvent modifyRoomEvent = (ModifyRoomEvent) baseEvent;
                    // Passes the changed room from ModifyRoomEvent beside the raw event.
                    baseResultListener.onResultReturn(baseEvent, modifyRoomEvent.getRoom());
                }
            }
        };
        modifyRoom.setEventDataListener(eventDataListener);
        modifyRoom.startModifyRoom(userName, uid, roomId, roomName, floorId);

    }

    /**
     * 删除房间
     *
     * @param userName
     * @param uid
     * @param roomId
     * @param baseResultListener
     */
    public static void deleteRoom(String userName, String uid, String roomId, BaseResultListener baseResultListener) {
        DeleteRoom deleteRoom = new DeleteRoom(context) {

            @Override
            public void onDeleteRoomResult(String uid, int serial, int result) {

            }
        };
        // As with deleteFloor, the caller's listener is attached unchanged.
        deleteRoom.setEventDataListener(baseResultListener);
        deleteRoom.startDeleteRoom(userName, uid, roomId);
    }



}
