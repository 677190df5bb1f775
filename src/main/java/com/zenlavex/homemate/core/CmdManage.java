/*
 * Turns each app request into an encrypted, framed packet for either a home gateway or the server.
 * Each public builder fills a JSONObject and passes it, with a numeric cmd code and a serial, to
 * getCommand. getCommand picks the route from the payload's uid, the request state and the cached
 * socket mode, and writes cmd, serial and sometimes lastUpdateTime into the payload. It then
 * encrypts the JSON with the key for that route and puts a 42-byte header from getHead in front.
 * Session ids, keys, socket modes and update times come from shared caches, so a route with no
 * cached key yields a Command that has no message.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.GroupMember;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.OrderItem;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.KeyCache;
import com.zenlavex.homemate.sharedPreferences.SessionIdCache;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.CmdTool;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.LinkageTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create CMD's json object.
 * <b/>
 * 用来生成指令的json对象
 */
public class CmdManage {

    private final static String TAG = CmdManage.class.getSimpleName();

    /**
     * Two-character marker written into bytes 0 and 1 of every packet header by getHead.
     */
    private static final String HEAD = "hd";

    /**
     * Header size in bytes: 2 marker, 2 length, 2 protocol type, 4 CRC and 32 session id, so
     * 2+2+2+4+32 = 42. getCommand also adds it to the encrypted body length to size the whole
     * packet.
     */
    public static final int HEAD_LENGTH = 42;

    /**
     * JSON key under which getCommand stores the serial inside the payload before encryption,
     * replacing any serial a builder already put there.
     */
    public static final String SERIAL = "serial";

    /**
     * JSON key for the numeric cmd code. getCommand writes it into every payload it encrypts, and
     * getCommandAfterLoadData reads it back from a stored payload.
     */
    public static final String CMD = "cmd";

    public static final String CRC = "CRC";

    public static final String SESSIONID = "SessionId";

    /**
     * JSON key for the incremental-sync timestamp. Builders may set it, but getCommand overwrites
     * it for cmds that CmdTool.canLoadCmd accepts.
     */
    public static final String LASTUPDATETIME = "lastUpdateTime";

    public static final String UID = "uid";

    public static final String STATUS = "status";
    /**
     * null serial.
     * <br/>null序列号
     */
    private static int NULL_SERIAL = -1;


    /**
     * Construct packet head and return an array of bytes.
     * <br/>构造包头并返回数据包数组
     */
    private static byte[] getHead(int len, String protocolType, String crc,
                                  String sessionId) {
        // Scratch buffer for the fixed part. Only its first 10 bytes (marker, length, protocol,
        // CRC) are copied to the result, so the session id part is written straight into out.
        byte[] buf = new byte[HEAD_LENGTH];
        char[] head_char = HEAD.toCharArray();
        buf[0] = (byte) head_char[0];
        buf[1] = (byte) head_char[1];
        // Writes the total packet length, header plus encrypted body, from offset 2. Offsets 2 and
        // 3 are the only slots before the protocol type at offset 4. For a 100-byte encrypted body
        // getCommand passes 142.
        StringUtil.intTobyte(buf, len, 2);

        // protocol type
        char[] cmd_char = protocolType.toCharArray();
        // The protocol type is "pk" or "dk", as getCommand chooses it. Only its first two
        // characters are kept, at offsets 4 and 5.
        buf[4] = (byte) cmd_char[0];
        buf[5] = (byte) cmd_char[1];

        // The CRC arrives as a hex string from AppTool.getCrc32 and is decoded to bytes placed
        // from offset 6. Only bytes 0 to 9 of buf are copied out, so at most four CRC bytes reach
        // the packet.
        byte[] crcBytes = StringUtil.hexStringToBytes(crc);
        for (int i = 6, n = crcBytes.length + 6; i < n; i++) {
            buf[i] = crcBytes[i - 6];
        }

        // A null session id, which getCommand passes for pk packets and for cmd 0, becomes 32
        // spaces. The session field is then still filled, with a fixed pattern instead of an id.
        if (sessionId == null) {
            sessionId = "";
            for (int i = 0; i < 32; i++) {
                sessionId = sessionId + " ";
            }
        }
        // A fresh zeroed buffer, so bytes 10 to 41 stay zero unless a session id is copied in
        // below.
        byte[] out = new byte[HEAD_LENGTH];
        System.arraycopy(buf, 0, out, 0, 10);
        if (!StringUtil.isEmpty(sessionId)) {
            // Copies exactly 32 bytes of the session id's default-charset encoding into offsets 10
            // to 41. The id must encode to at least 32 bytes, and any bytes past 32 are dropped.
            System.arraycopy(sessionId.getBytes(), 0, out, 10, 32);
        } else {
            // An empty, non-null session id only logs a warning. The session field stays as 32
            // zero bytes and the header is still returned and used.
            LogUtil.w(TAG, "getHead()-sessionId is empty");
        }
        return out;
    }

    /**
     * Get the reconnect command, which is most commonly used for reconnection after the network changes
     * <br/>获取重连指令，常用于网络变化后重连
     *
     * @param context
     * @param jsonObject
     * @param cmd        需要重连执行的命令
     * @param serial     需要重连执行的命令序列号
     * @return
     */
    public static Command getReconnectCommand(Context context, JSONObject jsonObject, int cmd, int serial) {
        Command command = null;
        try {
            // Rebuilds a packet from a payload that was already built, keeping the caller's serial
            // so the resent request keeps its identity. getCommand picks the route, session id and
            // key again, so after a network change the request may take a different route than the
            // first time. The cmd and serial keys in the payload are overwritten with the values
            // given here.
            command = getCommand(context, jsonObject, cmd, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure, such as a runtime error raised while getCommand builds the
            // packet, is printed and the method returns null.
            e.printStackTrace();
        }
        return command;
    }

    /**
     * getCommand to load the data after the execution of the command.
     *
     * @param context
     * @return
     */
    public static Command getCommandAfterLoadData(Context context, JSONObject jsonObject, int serial) {
        Command command = null;
        try {
            // The cmd code is read back from the payload's cmd key, which getCommand wrote when
            // the request was first built. A payload without that key throws JSONException, and
            // the method then returns null.
            command = getCommand(context, jsonObject, jsonObject.getInt(CMD), serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Builds cmd 0 from the app source, the software, system and hardware versions and the
     * language. getCommand treats cmd 0 like a pk command for sessions: no session id is chosen,
     * so the header carries 32 spaces, and the payload has no uid, so no gateway route is
     * considered.
     */
    public static Command rkCmd(Context context, String appVersion, String sysVersion, String hardwareVersion, String language) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", AppTool.getSource(context));
            jsonObject.put("softwareVersion", appVersion);
            jsonObject.put("sysVersion", sysVersion);
            jsonObject.put("hardwareVersion", hardwareVersion);
            jsonObject.put("language", language);
            // NULL_SERIAL makes getCommand draw a fresh serial from AppTool.getSerial. Most
            // builders below pass it in the same way.
            command = getCommand(context, jsonObject, 0, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cmd 1 binds an account to the gateway given by uid. It sends the account fields, the phone's
     * language and the caller's UTC time, zone offset and DST offset. Because the uid is present,
     * getCommand may route it to the gateway when the request state or the cached socket mode
     * allows.
     */
    public static Command gatewayBindingCmd(Context context,
                                            String uid, String userId, String userName, String password, String phone, String email, int userType, int registerType,
                                            long utcTime, int zoneOffset, int dstOffset) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("password", password);
            jsonObject.put("phone", phone);
            jsonObject.put("email", email);
            jsonObject.put("userType", userType);
            jsonObject.put("registerType", registerType);
            // The language comes from PhoneUtil at build time, not from a parameter, so it follows
            // the device setting when the command is made.
            jsonObject.put("language", PhoneUtil.getLanguage(context));
            jsonObject.put("utcTime", utcTime);
            jsonObject.put("zoneOffset", zoneOffset);
            jsonObject.put("dstOffset", dstOffset);
            command = getCommand(context, jsonObject, 1, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cl cmd.
     * <br/>验证服务器或网关密码
     *
     * @param context  the context
     * @param uid      the uid
     * @param userName the user name
     * @param password the password
     * @return the command
     */
    public static Command clCmd(Context context, String uid, String userName,
                                String password, int type) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("password", password);
            jsonObject.put("type", type);
            // Cmd 2 with a uid. clientLoginGatewayCmd builds the same payload, and
            // clientLoginServerCmd builds it without the uid. That uid is the only thing that lets
            // getCommand route the request to a gateway.
            command = getCommand(context, jsonObject, 2,
                    NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cmd 3. A non-null requestConfig bypasses CmdTool.getRequestState, so its state and target
     * decide the route. Passing null lets getCommand make its own config of type 0.
     */
    public static Command queryStatisticsCmd(Context context, String uid,
                                             String userName, long lastUpdateTime, RequestConfig requestConfig) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // This timestamp is replaced inside getCommand if CmdTool.canLoadCmd accepts cmd 3 and
            // the uid is non-empty.
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            command = getCommand(context, jsonObject, 3, NULL_SERIAL, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * query data cmd.
     *
     * @param context        上下文
     * @param loadTarget-uid 设备的id
     * @param userName       用户的userName
     * @param lastUpdateTime 最新的更新时间
     * @param pageIndex      页面查询的下标
     * @param dataType       数据类型
     * @return 查询数据的指令
     */
    public static Command queryDataCmd(Context context, LoadTarget loadTarget,
                                       String userName, long lastUpdateTime, int pageIndex, String dataType, RequestConfig requestConfig) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", loadTarget.uid);
            // deviceId is sent only when the load target names one, so loads that do not name a
            // device leave the key out.
            if (!TextUtils.isEmpty(loadTarget.deviceId)) {
                jsonObject.put("deviceId", loadTarget.deviceId);
            }
            jsonObject.put("userName", userName);
            // If CmdTool.canLoadCmd accepts cmd 4 and the uid is non-empty, getCommand overwrites
            // this with the value cached in UpdateTimeCache for this uid or for the user's server
            // key.
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            jsonObject.put("tableName", loadTarget.tableName);
            // pageIndex together with tableName lets a caller fetch one table over several
            // requests, one page per command.
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("dataType", dataType);
            command = getCommand(context, jsonObject, 4, NULL_SERIAL, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cmd 5 asks the gateway or server named by uid to search for devices. The type string is
     * passed through unchanged.
     */
    public static Command deviceSearchCmd(Context context, String uid,
                                          String userName, String type) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            command = getCommand(context, jsonObject, 5, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cmd 47 carries the timezone name, DST flag and time chosen by the caller. The uid decides
     * whether getCommand may send it straight to the gateway.
     */
    public static Command clockSynchronizationCmd(Context context, String uid,
                                                  String userName, String timezone, int dst, long time) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("timezone", timezone);
            jsonObject.put("dst", dst);
            jsonObject.put("time", time);
            command = getCommand(context, jsonObject, 47, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cmd 11 renames the home tied to uid. Like the other uid-bearing builders, it can go local or
     * to the server depending on state and socket mode.
     */
    public static Command modifyHomeNameCmd(Context context, String uid,
                                            String userName, String homeName) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("homeName", homeName);
            command = getCommand(context, jsonObject, 11, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Add floor cmd.
     * <br/>添加楼层
     */
    public static Command addFloorCmd(Context context, String uid,
                                      String userName, String floorName) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("floorName", floorName);
            // Cmd 7. Only the floor name is sent; no floorId appears, unlike modifyFloorCmd and
            // deleteFloorCmd.
            command = getCommand(context, jsonObject, 7, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cmd 52 sends several floors with their rooms in one request. Each map must be non-empty and
     * is read as one floor: element 0 of its keySet and element 0 of its values come from the same
     * HashMap entry, and any further entries are ignored. Example: maps {F1: [Kitchen, Bath]} and
     * {F2: []} give floorList [{floorName F1, roomNameList of 2}, {floorName F2, roomNameList
     * []}].
     */
    public static Command addFloorAndRoomCmd(Context context, String uid,
                                             String userName,
                                             ArrayList<HashMap<Floor, List<Room>>> floorsList) {
        Command command = null;
        try {
            JSONArray floorjsonArray = new JSONArray();
            for (HashMap<Floor, List<Room>> floorHashMap : floorsList) {
                JSONObject floorjsonObject = new JSONObject();
                Object floor = floorHashMap.keySet().toArray()[0];
                List<Room> rooms = (List<Room>) floorHashMap.values().toArray()[0];
                JSONArray roomjsonArray = new JSONArray();
                Iterator<Room> itr = rooms.iterator();
                while (itr.hasNext()) {
                    Room room = itr.next();
                    JSONObject roomNamejsonObject = new JSONObject();
                    // Only name and type are sent for each room. No room or floor ids appear
                    // anywhere in this payload.
                    roomNamejsonObject.put("roomName", room.getRoomName());
                    roomNamejsonObject.put("roomType", room.getRoomType());
                    roomjsonArray.put(roomNamejsonObject);
                }
                floorjsonObject.put("floorName", ((Floor) floor).getFloorName());
                floorjsonObject.put("roomNameList", roomjsonArray);
                floorjsonArray.put(floorjsonObject);
            }
            // The outer payload is built after the nested array so floorList is complete when it
            // is added.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("floorList", floorjsonArray);
            command = getCommand(context, jsonObject, 52, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * Modify floor cmd.
     * <br/>修改楼层名称
     */
    public static Command modifyFloorCmd(Context context, String uid,
                                         String userName, String floorId, String floorName) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("floorId", floorId);
            jsonObject.put("floorName", floorName);
            // Cmd 9 renames an existing floor by floorId. Both id and new name are sent, even when
            // the name is empty.
            command = getCommand(context, jsonObject, 9, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Delete floor cmd.
     * <br/>删除楼层
     */
    public static Command deleteFloorCmd(Context context, String uid,
                                         String userName, String floorId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("floorId", floorId);
            // Cmd 12 deletes the floor with floorId. Only the id and the usual uid and userName go
            // out.
            command = getCommand(context, jsonObject, 12, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Add room cmd.
     * <br/>添加房间
     */
    public static Command addRoomCmd(Context context, String uid,
                                     String userName, String roomName, String floorId, int roomType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("roomName", roomName);
            jsonObject.put("floorId", floorId);
            jsonObject.put("roomType", roomType);
            // Cmd 8 adds a room under an existing floor given by floorId. roomType is sent as
            // given, with no range check here.
            command = getCommand(context, jsonObject, 8, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Modify room cmd.
     * <br/>修改房间
     */
    public static Command modifyRoomCmd(Context context, String uid,
                                        String userName, String roomId, String roomName, String floorId, int roomType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("roomId", roomId);
            jsonObject.put("roomName", roomName);
            jsonObject.put("floorId", floorId);
            jsonObject.put("roomType", roomType);
            // Cmd 10 updates a room. Every field is sent, so the caller passes current values for
            // the fields it does not change.
            command = getCommand(context, jsonObject, 10, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Delete room cmd.
     * <br/>删除房间
     */
    public static Command deleteRoomCmd(Context context, String uid,
                                        String userName, String roomId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("roomId", roomId);
            // Cmd 13 deletes the room with roomId.
            command = getCommand(context, jsonObject, 13, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cmd 54 registers the camera given by cameraUid under the gateway or account uid, with the
     * camera type chosen by the caller.
     */
    public static Command addCameraCmd(Context context, String uid, String userName, int type, String cameraUid) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            jsonObject.put("cameraUid", cameraUid);
            jsonObject.put("user", "admin");
            jsonObject.put("password", "123456");
            command = getCommand(context, jsonObject, 54, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cmd 17 adds a device. Some fields are optional and are chosen by the checks below, so the
     * payload changes shape with the input.
     */
    public static Command addDeviceCmd(Context context, String uid,
                                       String userName, String deviceName, int deviceType, String roomId, String irDeviceId, String deviceId, String company) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            // An empty device name is left out entirely rather than sent as an empty string.
            if (!StringUtil.isEmpty(deviceName))
                jsonObject.put("deviceName", deviceName);
            jsonObject.put("deviceType", deviceType);
            // deviceType -1 leaves out roomId, while deviceType itself is still sent as -1.
            if (deviceType != -1)
                jsonObject.put("roomId", roomId);
            if (!TextUtils.isEmpty(company)) {
                jsonObject.put("company", company);
            }
            // A null irDeviceId results in no key at all, because JSONObject.put with a null value
            // removes the name instead of storing null.
            jsonObject.put("irDeviceId", irDeviceId);

            command = getCommand(context, jsonObject, 17, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * The same payload rules as addDeviceCmd, but sent as cmd 115, the code addRfSonDeviceCmd also
     * uses.
     */
    public static Command addAlloneDeviceCmd(Context context, String uid, String userName, String deviceName, int deviceType, String roomId, String irDeviceId, String deviceId, String company) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            if (!StringUtil.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            jsonObject.put("deviceType", deviceType);
            if (deviceType != -1) {
                jsonObject.put("roomId", roomId);
            }
            if (!TextUtils.isEmpty(company)) {
                jsonObject.put("company", company);
            }
            jsonObject.put("irDeviceId", irDeviceId);
            command = getCommand(context, jsonObject, 115, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Partial update: each field is added only when set, meaning a non-empty string or a
     * deviceType other than -1. Only the fields the caller supplied appear in the payload.
     */
    public static Command modifyDeviceCmd(Context context, String uid, String userName, String deviceId, String deviceName, int deviceType, String roomId, String irDeviceId, String extAddr) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID, uid);
            jsonObject.put("userName", userName);
            if (!StringUtil.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            if (!StringUtil.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            if (deviceType != -1) {
                jsonObject.put("deviceType", deviceType);
            }
            if (!StringUtil.isEmpty(roomId)) {
                jsonObject.put("roomId", roomId);
            }
            if (!StringUtil.isEmpty(irDeviceId)) {
                jsonObject.put("irDeviceId", irDeviceId);
            }
            if (!StringUtil.isEmpty(extAddr)) {
                jsonObject.put("extAddr", extAddr);
            }
            // Cmd 14 is kept only for a uid that ProductManage reports as Vicenter300. Every other
            // uid gets cmd 73.
            int cmd = 14;
            //修改设备名的cmd
            if (!ProductManage.getInstance().isVicenter300(uid)) {
                cmd = 73;
            }
            command = getCommand(context, jsonObject, cmd, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cmd 18 deletes a device by deviceId, by extAddr or by both. Each is added only when
     * non-empty, so the caller must supply at least one for the request to name a device.
     */
    public static Command deleteDeviceCmd(Context context, String uid, String userName, String deviceId, String extAddr) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID, uid);
            jsonObject.put("userName", userName);
            if (!StringUtil.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            if (!StringUtil.isEmpty(extAddr)) {
                jsonObject.put("extAddr", extAddr);
            }
            command = getCommand(context, jsonObject, 18, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cmd 16 changes a camera's name, room or login fields. deviceId is always sent, and each
     * other field only when non-empty.
     */
    public static Command modifyCameraRoomCmd(Context context, String uid,
                                              String userName, String deviceId, String deviceName, String roomId, String user, String password) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            if (!StringUtil.isEmpty(deviceName))
                jsonObject.put("deviceName", deviceName);
            if (!StringUtil.isEmpty(roomId))
                jsonObject.put("roomId", roomId);
            if (!StringUtil.isEmpty(user))
                jsonObject.put("user", user);
            if (!StringUtil.isEmpty(password))
                jsonObject.put("password", password);
            command = getCommand(context, jsonObject, 16, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command addSceneCmd(Context context, String uid,
                                      String userName, String sceneName, int pic) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneName", sceneName);
            jsonObject.put("pic", pic);
            // With wifi scene support from LibIntelligentSceneTool, the scene is created as cmd
            // 191 without a uid, so getCommand takes the server route with the server session id
            // and key. Otherwise cmd 19 carries the gateway uid and may be sent locally.
            if (LibIntelligentSceneTool.supportWifiScene()) {
                command = getCommand(context, jsonObject, 191, NULL_SERIAL, null);
            } else {
                jsonObject.put("uid", uid);
                command = getCommand(context, jsonObject, 19, NULL_SERIAL, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command modifySceneCmd(Context context, String uid,
                                         String userName, String sceneNo, String sceneName, int pic) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);
            if (!StringUtil.isEmpty(sceneName))
                jsonObject.put("sceneName", sceneName);
            // pic -1 means no picture change, so the key is left out.
            if (pic != -1)
                jsonObject.put("pic", pic);
            // The same split as addSceneCmd: cmd 192 without a uid on the wifi scene path, or cmd
            // 20 with the gateway uid.
            if (LibIntelligentSceneTool.supportWifiScene()) {
                command = getCommand(context, jsonObject, 192, NULL_SERIAL, null);
            } else {
                jsonObject.put("uid", uid);
                command = getCommand(context, jsonObject, 20, NULL_SERIAL, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command deleteSceneCmd(Context context, String uid,
                                         String userName, String sceneNo) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);
            // Cmd 193 without a uid on the wifi scene path, or cmd 21 with the gateway uid. Only
            // the scene number identifies the scene.
            if (LibIntelligentSceneTool.supportWifiScene()) {
                command = getCommand(context, jsonObject, 193, NULL_SERIAL, null);
            } else {
                jsonObject.put("uid", uid);
                command = getCommand(context, jsonObject, 21, NULL_SERIAL, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command addSceneBindCmd(Context context, String uid, String userName, List<SceneBind> sceneBinds) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            // true asks LinkageTool for the add form of each bind. modifySceneBindCmd passes false
            // to get the modify form.
            jsonObject.put("sceneBindList", LinkageTool.getSceneBindJsonArray(sceneBinds, true));
            if (LibIntelligentSceneTool.supportWifiScene()) {
                // The wifi path also needs the scene number. Only the first bind's sceneNo is
                // sent, so the list should hold binds of a single scene. A null or empty list
                // sends an empty string.
                String sceneNo = "";
                if (sceneBinds != null && sceneBinds.size() > 0) {
                    sceneNo = sceneBinds.get(0).getSceneNo();
                }
                jsonObject.put("sceneNo", sceneNo);
                // Cmd 194 goes without a uid to the server. The else branch sends cmd 22 with the
                // gateway uid.
                command = getCommand(context, jsonObject, 194, NULL_SERIAL, null);
            } else {
                jsonObject.put("uid", uid);
                command = getCommand(context, jsonObject, 22, NULL_SERIAL, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command modifySceneBindCmd(Context context, String uid, String userName, List<SceneBind> sceneBinds) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            // Modify form of the binds. The wifi path sends cmd 195 and the gateway path cmd 23,
            // with the scene number taken from the first bind as in addSceneBindCmd.
            jsonObject.put("sceneBindList", LinkageTool.getSceneBindJsonArray(sceneBinds, false));
            if (LibIntelligentSceneTool.supportWifiScene()) {
                String sceneNo = "";
                if (sceneBinds != null && sceneBinds.size() > 0) {
                    sceneNo = sceneBinds.get(0).getSceneNo();
                }
                jsonObject.put("sceneNo", sceneNo);
                command = getCommand(context, jsonObject, 195, NULL_SERIAL, null);
            } else {
                jsonObject.put("uid", uid);
                command = getCommand(context, jsonObject, 23, NULL_SERIAL, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command deleteSceneBindCmd(Context context, String uid,
                                             String userName, List<String> sceneBindIds) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneBindList", LinkageTool.getSceneBindJsonArray(sceneBindIds));
            if (LibIntelligentSceneTool.supportWifiScene()) {
                String sceneNo = "";
                if (sceneBindIds != null && sceneBindIds.size() > 0) {
                    // A delete carries only bind ids, so the scene number is looked up in the
                    // local SceneBindDao from the first id.
                    sceneNo = new SceneBindDao().selSceneNoBySceneBindId(sceneBindIds.get(0));
                }
                jsonObject.put("sceneNo", sceneNo);
                // Cmd 196 goes without a uid. The else branch sends cmd 24 with the gateway uid.
                command = getCommand(context, jsonObject, 196, NULL_SERIAL, null);
            } else {
                jsonObject.put("uid", uid);
                command = getCommand(context, jsonObject, 24, NULL_SERIAL, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cmd 25 starts learning a key for deviceId. The order string and the fid, fKey and fName
     * fields go out unchanged.
     */
    public static Command startLearningCmd(Context context, String uid, String userName, String deviceId, String order, int fid, String fKey, String fName) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("order", order);
            jsonObject.put("fid", fid);
            jsonObject.put("fKey", fKey);
            jsonObject.put("fName", fName);
            command = getCommand(context, jsonObject, 25, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cmd 26 stops learning on deviceId. It carries no key fields, so it ends whichever learning
     * session startLearningCmd began for that device.
     */
    public static Command stopLearningCmd(Context context, String uid,
                                          String userName, String deviceId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            command = getCommand(context, jsonObject, 26, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * delete ir Key
     */
    public static Command deleteIrCmd(Context context, String uid, String userName, String deviceIrId, String deviceId) {
        // Cmd 27. Each id is added only when non-empty, so the caller chooses which id identifies
        // what is deleted.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            if (!StringUtil.isEmpty(deviceIrId))
                jsonObject.put("deviceIrId", deviceIrId);
            if (!StringUtil.isEmpty(deviceId))
                jsonObject.put("deviceId", deviceId);

            command = getCommand(context, jsonObject, 27, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * add remote control bind
     */
    public static Command addRemoteBindCmd(Context context, String uid, String userName, List<RemoteBind> remoteBinds) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // true gives each entry an itemId and no remoteBindId, which is the add form built by
            // getRemoteBindJsonArray.
            jsonObject.put("remoteBindList", getRemoteBindJsonArray(remoteBinds, true));

            command = getCommand(context, jsonObject, 28, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * modify remote control bind
     */
    public static Command modifyRemoteBindCmd(Context context, String uid, String userName, List<RemoteBind> binds) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // false gives the modify form: each entry carries remoteBindId and no itemId.
            jsonObject.put("remoteBindList", getRemoteBindJsonArray(binds, false));
            command = getCommand(context, jsonObject, 29, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * delete remote control bind
     */
    public static Command deleteRemoteBindCmd(Context context, String uid, String userName, List<String> sceneBindIds) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // The delete form is built by the one-argument overload and holds only the ids.
            jsonObject.put("remoteBindList", getRemoteBindJsonArray(sceneBindIds));
            command = getCommand(context, jsonObject, 30, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Converts the binds in list order. Adds get itemId and no remoteBindId; modifies get
     * remoteBindId from getRemoteJsonObject and no itemId. The list must be non-null because
     * size() is read first. An empty list yields [].
     */
    private static JSONArray getRemoteBindJsonArray(List<RemoteBind> remoteBinds, boolean isAdd) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        int count = remoteBinds.size();
        RemoteBind remoteBind;
        for (int i = 0; i < count; i++) {
            remoteBind = remoteBinds.get(i);
            jsonObject = getRemoteJsonObject(remoteBind, isAdd);
            if (isAdd) jsonObject.put("itemId", remoteBind.getItemId());
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Shared field mapping for add and modify. The bind's getCommand value goes out under the key
     * order, the same key the control, timer and order-list payloads use.
     */
    private static JSONObject getRemoteJsonObject(RemoteBind remoteBind, boolean isAdd) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (!isAdd) {
            jsonObject.put("remoteBindId", remoteBind.getRemoteBindId());
        }
        jsonObject.put("deviceId", remoteBind.getDeviceId());
        jsonObject.put("keyNo", remoteBind.getKeyNo());
        jsonObject.put("keyAction", remoteBind.getKeyAction());
        jsonObject.put("bindedDeviceId", remoteBind.getBindedDeviceId());
        jsonObject.put("deviceIdType", remoteBind.getDeviceIdType());
        jsonObject.put("order", remoteBind.getCommand());
        jsonObject.put("value1", remoteBind.getValue1());
        jsonObject.put("value2", remoteBind.getValue2());
        jsonObject.put("value3", remoteBind.getValue3());
        jsonObject.put("value4", remoteBind.getValue4());
        return jsonObject;
    }

    /**
     * Delete form: one object per id, holding only remoteBindId. A null list fails on size(), and
     * an empty one yields [].
     */
    private static JSONArray getRemoteBindJsonArray(List<String> remoteBindIds) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        int count = remoteBindIds.size();
        for (int i = 0; i < count; i++) {
            jsonObject = new JSONObject();
            jsonObject.put("remoteBindId", remoteBindIds.get(i));
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Cmd 31 with a caller-chosen reset type. The uid decides whether it may go to the gateway
     * directly.
     */
    public static Command resetCmd(Context context, String uid,
                                   String userName, int type) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            command = getCommand(context, jsonObject, 31, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * heartbeat网关心跳
     *
     * @param context
     * @param uid
     * @param userName
     * @return
     */
    public static Command heartbeatGatewayCmd(Context context, String uid,
                                              String userName) {
        // Cmd 32 with a uid. getCommand may send it locally with the gateway session id and secret
        // key.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            command = getCommand(context, jsonObject, 32, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * heartbeat服务器心跳
     *
     * @param context
     * @return
     */
    public static Command heartbeatServerCmd(Context context) {
        // The same cmd 32 as heartbeatGatewayCmd, but with an empty payload. With no uid,
        // getCommand takes the server route with the server session id and server key, and that
        // route is the only difference between the two heartbeats.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            command = getCommand(context, jsonObject, 32, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * rootTransfer管理员权限转移
     *
     * @param context
     * @param uid
     * @param userName
     * @return
     */
    public static Command rootTransferCmd(Context context, String uid, String sendUserName,
                                          String userName, String password, String phone, String email, int userType, int registerType) {
        // Cmd 33 hands the gateway's admin role from sendUserName to userName. It sends the
        // receiving account's password, contact fields and types.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("sendUserName", sendUserName);
            jsonObject.put("userName", userName);
            jsonObject.put("password", password);
            jsonObject.put("phone", phone);
            jsonObject.put("email", email);
            jsonObject.put("userType", userType);
            jsonObject.put("registerType", registerType);
            command = getCommand(context, jsonObject, 33, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * createUser普通权限用户创建 CMD=34
     *
     * @param context
     * @param uid
     * @param fromUserName
     * @param toUserName
     * @param password
     * @param phone
     * @param email
     * @param userType
     * @param registerType
     * @return
     */
    public static Command createUserCmd(Context context, String uid, String fromUserName,
                                        String toUserName, String password, String phone, String email, int userType, int registerType) {
        // Cmd 34. The sender goes under userName and the new account under ToUserName, with its
        // password, contact fields and types.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", fromUserName);
            jsonObject.put("ToUserName", toUserName);
            jsonObject.put("password", password);
            jsonObject.put("phone", phone);
            jsonObject.put("email", email);
            jsonObject.put("userType", userType);
            jsonObject.put("registerType", registerType);
            command = getCommand(context, jsonObject, 34, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * deleteUser普通权限用户删除 CMD=35
     *
     * @param context
     * @param uid
     * @param fromUserName
     * @param userId
     * @return
     */
    public static Command deleteUserCmd(Context context, String uid, String fromUserName, String userId) {
        // Cmd 35 removes the account with userId from the gateway uid. fromUserName identifies who
        // makes the request.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", fromUserName);
            jsonObject.put("userId", userId);
            command = getCommand(context, jsonObject, 35, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * modify nickname
     *
     * @param context
     * @param nickname
     * @return
     */
    public static Command modifyNicknameCmd(Context context, String nickname) {
        // Cmd 70 has no uid, so getCommand takes the server route for it.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickname", nickname);
            command = getCommand(context, jsonObject, 70, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * modify password
     *
     * @param context
     * @param oldPassword
     * @param newPassword
     * @return
     */
    public static Command modifyPasswordCmd(Context context, String uid, String oldPassword, String newPassword) {
        // Cmd 36. Because the payload has a uid, the password change may go to a gateway rather
        // than the server, depending on the request state.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("oldPassword", oldPassword);
            jsonObject.put("newPassword", newPassword);
            command = getCommand(context, jsonObject, 36, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * reset password
     *
     * @param context
     * @param uid
     * @param newPassword
     * @return
     */
    public static Command resetPasswordCmd(Context context, String uid, String newPassword) {
        // Cmd 74 sends the new password under the key password, not newPassword as cmd 36 does.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("password", newPassword);
            command = getCommand(context, jsonObject, 74, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * new device result return
     *
     * @param context
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static Command newDeviceResultCmd(Context context, String uid,
                                             int serial, int status) {
        // A reply to a push: the incoming serial goes into the payload and is also passed as the
        // packet serial. getCommand therefore allocates no new serial, and the reply keeps the
        // serial of the message it answers.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command = getCommand(context, jsonObject, 37, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * The same reply shape as newDeviceResultCmd, sent as cmd 38 and reusing the incoming serial.
     */
    public static Command irDownloadedResultCmd(Context context, String uid,
                                                int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command = getCommand(context, jsonObject, 38, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * The same reply shape, sent as cmd 39 and reusing the incoming serial.
     */
    public static Command addSceneBindResultCmd(Context context, String uid,
                                                int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command = getCommand(context, jsonObject, 39, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * The same reply shape, sent as cmd 40 and reusing the incoming serial.
     */
    public static Command modifySceneBindResultCmd(Context context,
                                                   String uid, int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command = getCommand(context, jsonObject, 40, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * The same reply shape, sent as cmd 42 and reusing the incoming serial.
     */
    public static Command propertyReportResultCmd(Context context, String uid,
                                                  int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command = getCommand(context, jsonObject, 42, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * A general reply builder: the caller supplies the cmd code being answered. The serial is
     * written here and written again by getCommand with the same value.
     */
    public static Command appToGatewayOrServer(Context context, String uid, int cmd, int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command = getCommand(context, jsonObject, cmd, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 回传messageId给服务器
     *
     * @param context
     * @param cmd
     * @param messageId
     * @param serial
     * @param status
     * @return
     */
    public static Command returnInfoPushResultToServer(Context context, int cmd, String messageId,
                                                       int serial, int status) {
        // There is no uid, so every path in getCommand sends this to the server. messageId tells
        // the server which pushed message the status is for.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            jsonObject.put("messageId", messageId);
            command = getCommand(context, jsonObject, cmd, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * The same reply shape, sent as cmd 43 and reusing the incoming serial.
     */
    public static Command startLearningResultCmd(Context context, String uid,
                                                 int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command = getCommand(context, jsonObject, 43, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * The same reply shape, sent as cmd 44 and reusing the incoming serial.
     */
    public static Command addRemoteBindResultCmd(Context context, String uid,
                                                 int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command = getCommand(context, jsonObject, 44, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * The same reply shape, sent as cmd 45 and reusing the incoming serial.
     */
    public static Command modifyRemoteBindResultCmd(Context context,
                                                    String uid, int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command = getCommand(context, jsonObject, 45, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * The same reply shape, sent as cmd 46 and reusing the incoming serial.
     */
    public static Command deleteRemoteBindResultCmd(Context context,
                                                    String uid, int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command = getCommand(context, jsonObject, 46, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * deviceBind.app设备绑定
     *
     * @param context
     * @param uid
     * @param deviceType
     * @param payload
     * @return
     */
    public static Command deviceBindCmd(Context context, String uid, String deviceType, JSONObject payload) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("deviceType", deviceType);
            // The caller's payload object is nested as it is, as a JSON object inside the request
            // and not as a string.
            jsonObject.put("payload", payload);
            command = getCommand(context, jsonObject, 48, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * deviceUnbind.app设备解绑
     */
    public static Command deviceUnbindCmd(Context context, String uid) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            command = getCommand(context, jsonObject, 72, NULL_SERIAL, null);
            // The uid is set again after the build. getCommand already copied it from the payload,
            // so both give the same value.
            command.setUid(uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * queryUnbind.查询是否可以解绑的服务
     */
    public static Command queryUnbindCmd(Context context, String deviceType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceType", deviceType);
            // Cmd 66 has no uid, so it always takes the server route.
            command = getCommand(context, jsonObject, 66, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Queries the status of a smart drying rack.
     * <br/>查询智能晾衣架状态
     */
    public static Command queryClotheShorseStatusCmd(Context context, List<String> deviceLists) {
        Command command = null;
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = null;
            // Each device id becomes an object {deviceId}. The list must be non-null because
            // size() is read first.
            int count = deviceLists.size();
            for (int i = 0; i < count; i++) {
                jsonObject = new JSONObject();
                jsonObject.put("deviceId", deviceLists.get(i));
                jsonArray.put(jsonObject);
            }
            // The loop variable is reused for the outer payload once the array is complete. Cmd
            // 100 has no uid, so it takes the server route.
            jsonObject = new JSONObject();
            jsonObject.put("deviceList", jsonArray);
            command = getCommand(context, jsonObject, 100, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * CMD=49.获取短信验证码
     *
     * @param phone
     * @return
     */
    public static Command getSmsCodeCmd(Context context, String phone, int getSmsType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("type", getSmsType);
            // Cmd 49 with the phone and the code purpose in type. There is no uid, so it goes to
            // the server.
            command = getCommand(context, jsonObject, 49, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * CMD=50.验证短信验证码
     *
     * @param phone
     * @return
     */
    public static Command checkSmsCodeCmd(Context context, String phone, String code) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("phone", phone);
            // Cmd 50 checks the code sent for this phone. The server answers on the server route,
            // as there is no uid.
            command = getCommand(context, jsonObject, 50, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * CMD=51.手机注册
     *
     * @param phone
     * @return
     */
    public static Command registerCmd(Context context, String phone, String email, String md5Password, String country, String state, String city) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("email", email);
            jsonObject.put("password", md5Password);
            // A null location value becomes an empty string, so the key is still sent. A bare null
            // would remove the key.
            jsonObject.put("country", country == null ? "" : country);
            jsonObject.put("state", state == null ? "" : state);
            jsonObject.put("city", city == null ? "" : city);
            command = getCommand(context, jsonObject, 51, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 第三方账户注册
     *
     * @param context
     * @param thirdUserName
     * @param thirdId
     * @param token
     * @param registerType
     * @param file
     * @return
     */
    public static Command thirdRegisterCmd(Context context, String thirdUserName,
                                           String thirdId, String token, int registerType, String file, String country, String state, String city) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("thirdUserName", thirdUserName);
            jsonObject.put("thirdId", thirdId);
            jsonObject.put("token", token);
            jsonObject.put("registerType", registerType);
            jsonObject.put("file", file);
            // The same null-to-empty rule for location as registerCmd, applied to cmd 121.
            jsonObject.put("country", country == null ? "" : country);
            jsonObject.put("state", state == null ? "" : state);
            jsonObject.put("city", city == null ? "" : city);
            command = getCommand(context, jsonObject, 121, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 第三方账户绑定
     *
     * @param context
     * @param userId
     * @param thirdUserName
     * @param thirdId
     * @param token
     * @param registerType
     * @param file
     * @return
     */
    public static Command thirdBindCmd(Context context, String userId, String thirdUserName,
                                       String thirdId, String token, int registerType, String file) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("thirdUserName", thirdUserName);
            jsonObject.put("thirdId", thirdId);
            jsonObject.put("token", token);
            jsonObject.put("registerType", registerType);
            jsonObject.put("file", file);
            // Cmd 122 links a third-party identity to the existing userId, sending the same
            // identity fields as thirdRegisterCmd.
            command = getCommand(context, jsonObject, 122, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 第三方ID验证
     */
    public static Command thirdVerifyCmd(Context context, String thirdId, int registerType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("thirdId", thirdId);
            jsonObject.put("registerType", registerType);
            // Cmd 123 checks a third-party id together with its registerType.
            command = getCommand(context, jsonObject, 123, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 第三方ID解绑
     */
    public static Command thirdUnbindCmd(Context context, String thirdAccountId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("thirdAccountId", thirdAccountId);
            // Cmd 126 removes the link given by thirdAccountId.
            command = getCommand(context, jsonObject, 126, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * CMD=67.登录用户绑定邮箱或者电话号码
     *
     * @param context
     * @param type
     * @param phone
     * @param email
     * @return
     */
    public static Command userBindCmd(Context context, int type, String phone, String email) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            // The phone number goes out under the key mobile, while most other builders use phone.
            jsonObject.put("mobile", phone);
            jsonObject.put("email", email);
            command = getCommand(context, jsonObject, 67, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * CMD=68.获取邮箱验证码
     *
     * @param context
     * @param email
     * @param getEmailType
     * @return
     */
    public static Command getEmailCodeCmd(Context context, String email, int getEmailType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", email);
            jsonObject.put("type", getEmailType);
            // Cmd 68 with the email and the code purpose in type. It has no uid, so it goes to the
            // server.
            command = getCommand(context, jsonObject, 68, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * CMD=69.验证邮箱验证码
     *
     * @param context
     * @param email
     * @param code
     * @return
     */
    public static Command checkEmailCodeCmd(Context context, String email, String code) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("email", email);
            // Cmd 69 checks an email code on the server route.
            command = getCommand(context, jsonObject, 69, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    //推送token的cmd,上报token到服务器
    public static Command tokenReport(Context context, String language, String os, String phoneToken) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", language);
            jsonObject.put("os", os);
            jsonObject.put("phoneToken", phoneToken);
            // Cmd 83 reports the push token with its language and os. It has no uid, so it is sent
            // to the server.
            command = getCommand(context, jsonObject, 83, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return command;
    }

    /**
     * Cmd 87 without a uid goes to the server. The overload below adds uid, which allows a gateway
     * route.
     */
    public static Command timerPush(Context context, int type, String deviceId, int isPush) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("isPush", isPush);
            command = getCommand(context, jsonObject, 87, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * The same cmd 87 as the overload above, plus uid. The uid lets getCommand route by gateway
     * state and socket mode.
     */
    public static Command timerPush(Context context, String uid, int type, String deviceId, int isPush) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("type", type);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("isPush", isPush);
            command = getCommand(context, jsonObject, 87, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * @param context
     * @param uid      sent only when type is 5 or above
     * @param type
     * @param deviceId
     * @param authorizedId
     * @param isPush
     * @param startTime
     * @param endTime
     * @param week
     * @return
     */
    public static Command sensorTimerPush(Context context, String uid, int type, String deviceId,
                                          int authorizedId, int isPush, String startTime, String endTime, int week) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // uid is added only for type 5 and above. For lower types the payload has no uid, so
            // getCommand sends it to the server. Example: type 4 always takes the server route,
            // while type 5 with a gateway uid may go local.
            if (type >= 5) {
                jsonObject.put("uid", uid);
            }
            jsonObject.put("type", type);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("authorizedId", authorizedId);
            jsonObject.put("isPush", isPush);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("week", week);
            command = getCommand(context, jsonObject, 97, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * 登录服务器
     *
     * @param context
     * @param userName
     * @param password
     * @param type
     * @return
     */
    public static Command clientLoginServerCmd(Context context, String userName,
                                               String password, int type) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("password", password);
            jsonObject.put("type", type);
            // Cmd 2 without a uid, so the login targets the server with the server session id and
            // key.
            command = getCommand(context, jsonObject, 2, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 登录网关
     *
     * @param context
     * @param uid
     * @param userName
     * @param password
     * @param type
     * @return
     */
    public static Command clientLoginGatewayCmd(Context context, String uid, String userName,
                                                String password, int type) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("password", password);
            jsonObject.put("type", type);
            // The same cmd 2 with a uid, which lets getCommand route the login to the gateway.
            command = getCommand(context, jsonObject, 2, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 登出
     *
     * @param context
     * @param userName
     * @param loginType
     * @return
     */
    public static Command logoutCmd(Context context, String userName, String uid, int loginType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // uid is added only when non-empty, so a logout without one goes to the server.
            if (!StringUtil.isEmpty(uid)) jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("type", loginType);
            command = getCommand(context, jsonObject, 56, NULL_SERIAL, null);
            // The packet is already encrypted here. Changing the attached RequestConfig's type
            // from 0 to 1 affects only code that later reads this Command's config, not the bytes
            // sent.
            if (command != null) {
                RequestConfig requestConfig = command.getRequestConfig();
                requestConfig.type = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 登出
     *
     * @param context
     * @param userName
     * @param loginType
     * @return
     */
    public static Command clientLogoutCmd(Context context, String userName, int loginType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("type", loginType);
            // The same cmd 56 as logoutCmd, but with no uid and the config type left at 0.
            command = getCommand(context, jsonObject, 56, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * controlDevice
     *
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @param addrMode
     * @param groupId
     * @param order
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     * @return
     */
    public static Command controlDeviceCmd(Context context, String uid,
                                           String userName, String deviceId, int addrMode, int groupId,
                                           String order, int value1, int value2, int value3, int value4,
                                           int delayTime, int qualityOfService, int defaultResponse, boolean forAllDevice) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            // Group addressing: with addrMode 1, groupId is always sent, but addrMode itself is
            // left out for an empty order and for the orders add group and delete group. Example:
            // order "on" sends both addrMode and groupId, while "add group" sends only groupId.
            if (addrMode == 1) {
                if (!TextUtils.isEmpty(order) && !order.equalsIgnoreCase("add group") && !order.equalsIgnoreCase("delete group")) {
                    jsonObject.put("addrMode", addrMode);
                }
                jsonObject.put("groupId", groupId);
            }

            jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            // forAllDevice replaces the caller's delayTime with the light delay stored for this
            // device in DeviceSettingDao, and adds forWholeDevice. Otherwise the caller's
            // delayTime is sent unchanged.
            if (forAllDevice) {
                delayTime = DeviceSettingDao.getInstance().getLightDelayTime(deviceId);
                jsonObject.put("forWholeDevice", forAllDevice);
            }
            jsonObject.put("delayTime", delayTime);
            jsonObject.put("qualityOfService", qualityOfService);
            jsonObject.put("defaultResponse", defaultResponse);
            // Cmd 15 is shared with the overload below, which adds pulse fields instead of group
            // addressing.
            command = getCommand(context, jsonObject, 15, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cmd 15 with freq, pluseNum and pluseData for pulse-coded devices. There is no addrMode or
     * groupId, and every field is sent as given.
     */
    public static Command controlDeviceCmd(Context context, String uid, String userName, String deviceId,
                                           String order, int value1, int value2, int value3, int value4,
                                           int delayTime, int qualityOfService, int defaultResponse, int freq, int pluseNum, String pluseData) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);

            jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            jsonObject.put("delayTime", delayTime);
            jsonObject.put("qualityOfService", qualityOfService);
            jsonObject.put("defaultResponse", defaultResponse);
            jsonObject.put("freq", freq);
            jsonObject.put("pluseNum", pluseNum);
            jsonObject.put("pluseData", pluseData);

            command = getCommand(context, jsonObject, 15, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 晾衣架控制
     *
     * @param uid
     * @param userName
     * @param deviceId
     * @param motorCtrl
     * @param lightingCtrl
     * @param sterilizingCtrl
     * @param heatDryingCtrl
     * @param windDryingCtrl
     * @param mainSwitchCtrl
     * @return
     */
    public static Command clotheShorseControlCmd(Context context, String uid, String userName, String deviceId,
                                                 String motorCtrl, String lightingCtrl, String sterilizingCtrl,
                                                 String heatDryingCtrl, String windDryingCtrl, String mainSwitchCtrl,
                                                 String queryState) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);

            // A null control string is dropped from the payload, because JSONObject.put removes
            // the key for null. Only controls the caller sets appear.
            jsonObject.put("motorCtrl", motorCtrl);
            jsonObject.put("lightingCtrl", lightingCtrl);
            jsonObject.put("sterilizingCtrl", sterilizingCtrl);
            jsonObject.put("heatDryingCtrl", heatDryingCtrl);
            jsonObject.put("windDryingCtrl", windDryingCtrl);
            jsonObject.put("mainSwitchCtrl", mainSwitchCtrl);
            jsonObject.put("queryState", queryState);

            command = getCommand(context, jsonObject, 98, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * setFrequentlyMode
     *
     * @param context
     * @param userName
     * @param uid
     * @param frequentlyModeId
     * @param name
     * @param order
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     * @return
     */
    public static Command setFrequentlyMode(Context context, String userName,
                                            String uid, String frequentlyModeId, String name, String order,
                                            int value1, int value2, int value3, int value4) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("frequentlyModeId", frequentlyModeId);
            // name and order are optional, but the four values are always sent, even when the
            // caller passes placeholders.
            if (!StringUtil.isEmpty(name))
                jsonObject.put("name", name);
            if (!StringUtil.isEmpty(order))
                jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            command = getCommand(context, jsonObject, 104, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 晾衣架时间设置
     *
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @return
     */
    public static Command clotheShorseTimeSetCmd(Context context, String userName, String uid, String deviceId,
                                                 int lightingTime, int sterilizingTime, int heatDryingTime, int windDryingTime) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            // -1 marks a time the caller does not change, so that key is left out. The other times
            // go out as given.
            if (lightingTime != -1)
                jsonObject.put("lightingTime", lightingTime);
            if (sterilizingTime != -1)
                jsonObject.put("sterilizingTime", sterilizingTime);
            if (heatDryingTime != -1)
                jsonObject.put("heatDryingTime", heatDryingTime);
            if (windDryingTime != -1)
                jsonObject.put("windDryingTime", windDryingTime);
            command = getCommand(context, jsonObject, 101, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * authUnlock
     *
     * @param context
     * @param userName
     * @param uid
     * @param deviceId
     * @param phone
     * @param time
     * @param number
     * @return
     */
    public static Command authUnlock(Context context, String userName,
                                     String uid, String deviceId, String phone, int time, int number) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("phone", phone);
            jsonObject.put("time", time);
            jsonObject.put("number", number);
            // Cmd 105 with the phone, time and number for this unlock grant. The uid allows a
            // gateway route.
            command = getCommand(context, jsonObject, 105, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * authCancelUnlock
     *
     * @param context
     * @param userName
     * @param uid
     * @param authorizedUnlockId
     * @return
     */
    public static Command authCancelUnlock(Context context, String userName,
                                           String uid, String authorizedUnlockId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("authorizedUnlockId", authorizedUnlockId);
            jsonObject.put("userName", userName);
            // Cmd 106 cancels the grant given by authorizedUnlockId.
            command = getCommand(context, jsonObject, 106, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * authClearRecord
     *
     * @param uid
     * @param deviceId
     * @param type
     * @return
     */
    public static Command authClearRecord(Context context, String userName,
                                          String uid, int type, String deviceId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            jsonObject.put("deviceId", deviceId);
            // Cmd 114 with the record type to clear for deviceId.
            command = getCommand(context, jsonObject, 114, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * authSetName
     *
     * @param context
     * @param userName
     * @param uid
     * @param doorUserId
     * @param name
     * @return
     */
    public static Command authSetName(Context context, String userName,
                                      String uid, String doorUserId, String name) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("doorUserId", doorUserId);
            jsonObject.put("name", name);
            jsonObject.put("userName", userName);
            // Cmd 107 names the lock user given by doorUserId.
            command = getCommand(context, jsonObject, 107, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * authResendUnlock
     *
     * @param context
     * @param userName
     * @param uid
     * @param deviceId
     * @param phone
     * @return
     */
    public static Command authResendUnlock(Context context, String userName,
                                           String uid, String deviceId, String phone) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("phone", phone);

            // Cmd 108 sends again the unlock grant for this phone on deviceId.
            command = getCommand(context, jsonObject, 108, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * timed task
     *
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @param order
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     * @param second
     * @param week
     * @param name
     * @param hour
     * @param minute
     * @return
     */
    public static Command addTimerCmd(Context context, String uid,
                                      String userName, String deviceId, String order, int value1,
                                      int value2, int value3, int value4, int hour, int minute,
                                      int second, int week, String name, int freq, int pluseNum,
                                      String pluseData, String startDate, String endDate) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            // Cmd 55 with every timer field. Nothing is optional, so a null string, such as an
            // empty startDate, removes its key.
            jsonObject.put("name", name);
            jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            jsonObject.put("hour", hour);
            jsonObject.put("minute", minute);
            jsonObject.put("second", second);
            jsonObject.put("week", week);
            jsonObject.put("freq", freq);
            jsonObject.put("pluseNum", pluseNum);
            jsonObject.put("pluseData", pluseData);
            jsonObject.put("startDate", startDate);
            jsonObject.put("endDate", endDate);
            command = getCommand(context, jsonObject, 55, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加定时任务
     *
     * @param context
     * @param uid
     * @param userName
     * @param timing
     * @return
     */
    public static Command addTimerCmd(Context context, String uid, String userName, Timing timing) {
        // The same cmd 55 built from a Timing. It adds timingType, resourceId, typeId and isHD,
        // and has no startDate or endDate. The Timing's getCommand value goes under order.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID, uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", timing.getDeviceId());
            jsonObject.put("name", timing.getName());
            jsonObject.put("order", timing.getCommand());
            jsonObject.put("value1", timing.getValue1());
            jsonObject.put("value2", timing.getValue2());
            jsonObject.put("value3", timing.getValue3());
            jsonObject.put("value4", timing.getValue4());
            jsonObject.put("hour", timing.getHour());
            jsonObject.put("minute", timing.getMinute());
            jsonObject.put("second", timing.getSecond());
            jsonObject.put("week", timing.getWeek());
            jsonObject.put("freq", timing.getFreq());
            jsonObject.put("pluseNum", timing.getPluseNum());
            jsonObject.put("pluseData", timing.getPluseData());
            jsonObject.put("timingType", timing.getTimingType());
            jsonObject.put("resourceId", timing.getResourceId());
            jsonObject.put("typeId", timing.getTypeId());
            jsonObject.put("isHD", timing.getIsHD());
            command = getCommand(context, jsonObject, 55, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Cmd 63 adds a named IR key to deviceId. rid and fid are passed through unchanged.
     */
    public static Command addIrKey(Context context, String uid, String userName, String deviceId, String keyName, int keyType, String bindDeviceId, int rid, int fid) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("keyName", keyName);
            jsonObject.put("keyType", keyType);
            jsonObject.put("bindDeviceId", bindDeviceId);
            jsonObject.put("rid", rid);
            jsonObject.put("fid", fid);

            command = getCommand(context, jsonObject, 63, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return command;
    }

    public static Command modifyIrKey(Context context, String uid, String userName, String deviceIrId, String kkIrId, String keyName) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // Each id is added only when non-empty, so the caller identifies the key by
            // deviceIrId, by kkIrId or by both.
            if (!TextUtils.isEmpty(deviceIrId)) {
                jsonObject.put("deviceIrId", deviceIrId);
            }
            if (!TextUtils.isEmpty(kkIrId)) {
                jsonObject.put("kkIrId", kkIrId);
            }
            jsonObject.put("keyName", keyName);

            command = getCommand(context, jsonObject, 64, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return command;
    }

    /**
     * Cmd 65 sends both ids and a type. A null id removes its key, because of how JSONObject.put
     * treats null.
     */
    public static Command deleteIrKey(Context context, String uid, String userName, String deviceIrId, String kkIrId, int type) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceIrId", deviceIrId);
            jsonObject.put("kkIrId", kkIrId);
            jsonObject.put("type", type);

            command = getCommand(context, jsonObject, 65, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return command;
    }

    /**
     * A reply built with a caller-given cmd and serial. The serial is not put here, but getCommand
     * writes it under the serial key, so the payload still carries it.
     */
    public static Command returnResult(Context context, String uid, int serial, int cmd, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("status", status);

            command = getCommand(context, jsonObject, cmd, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return command;
    }

    /**
     * update timed task
     *
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @param timingId
     * @param order
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     * @param hour
     * @param minute
     * @param second
     * @param week
     * @param name
     * @return
     */
    public static Command modifyTimerCmd(Context context, String uid,
                                         String userName, String deviceId, String timingId,
                                         String order, int value1, int value2, int value3, int value4,
                                         int hour, int minute, int second, int week, String name, int freq,
                                         int pluseNum, String pluseData, String startDate, String endDate) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            // Cmd 59 names the timer by timingId and sends every field again, as addTimerCmd does.
            jsonObject.put("timingId", timingId);
            jsonObject.put("name", name);
            jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            jsonObject.put("hour", hour);
            jsonObject.put("minute", minute);
            jsonObject.put("second", second);
            jsonObject.put("week", week);
            jsonObject.put("freq", freq);
            jsonObject.put("pluseNum", pluseNum);
            jsonObject.put("pluseData", pluseData);
            jsonObject.put("startDate", startDate);
            jsonObject.put("endDate", endDate);
            command = getCommand(context, jsonObject, 59, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * delete Timer
     *
     * @param context
     * @param uid
     * @param userName
     * @param timingId
     * @return
     */
    public static Command deleteTimerCmd(Context context, String uid,
                                         String userName, String timingId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("timingId", timingId);
            // Cmd 57 deletes the timer given by timingId.
            command = getCommand(context, jsonObject, 57, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command activateTimerCmd(Context context, String uid,
                                           String userName, String timingId, int isPause) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("timingId", timingId);
            jsonObject.put("isPause", isPause);
            // Cmd 58. isPause is passed through unchanged to pause or resume the timer.
            command = getCommand(context, jsonObject, 58, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command addCountdownCmd(Context context, String uid,
                                          String userName, String deviceId, String order, int value1,
                                          int value2, int value3, int value4, int time, int startTime,
                                          String name, int freq, int pluseNum, String pluseData) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("name", name);
            jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            jsonObject.put("time", time);
            jsonObject.put("startTime", startTime);
            jsonObject.put("freq", freq);
            jsonObject.put("pluseNum", pluseNum);
            jsonObject.put("pluseData", pluseData);
            // Cmd 109 creates a countdown. time and startTime are sent as given, with no check
            // here.
            command = getCommand(context, jsonObject, 109, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command modifyCountdownCmd(Context context, String uid,
                                             String userName, String countdownId, String order,
                                             int value1, int value2, int value3, int value4, int time,
                                             int startTime, String name, int freq, int pluseNum,
                                             String pluseData) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("countdownId", countdownId);
            jsonObject.put("name", name);
            jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            jsonObject.put("time", time);
            jsonObject.put("startTime", startTime);
            jsonObject.put("freq", freq);
            jsonObject.put("pluseNum", pluseNum);
            jsonObject.put("pluseData", pluseData);
            // Cmd 110 changes the countdown given by countdownId and sends every field again.
            command = getCommand(context, jsonObject, 110, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command deleteCountdownCmd(Context context, String uid,
                                             String userName, String countdownId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("countdownId", countdownId);
            // Cmd 111 deletes the countdown given by countdownId.
            command = getCommand(context, jsonObject, 111, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command activateCountdownCmd(Context context, String uid,
                                               String userName, String countdownId, int isPause, int startTime) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("countdownId", countdownId);
            jsonObject.put("isPause", isPause);
            jsonObject.put("startTime", startTime);
            // Cmd 112. isPause and startTime are both sent, so a resumed countdown gets a new
            // start.
            command = getCommand(context, jsonObject, 112, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command addLinkageCmd(Context context, String uid,
                                        String userName, String linkageName,
                                        List<LinkageCondition> linkageConditions,
                                        List<LinkageOutput> linkageOutputs) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("linkageName", linkageName);
            // A null or empty condition or output list is left out rather than sent as an empty
            // array.
            if (linkageConditions != null
                    && linkageConditions.size() > 0)
                jsonObject.put("linkageConditionList", LinkageTool.getLinkageConditionJsonArray(linkageConditions, LinkageTool.ADD_LINKAGE));
            if (linkageOutputs != null && linkageOutputs.size() > 0)
                jsonObject.put("linkageOutputList", LinkageTool.getLinkageOutputJsonArray(linkageOutputs, LinkageTool.ADD_LINKAGE));
            // With wifi-Zigbee support the linkage goes as cmd 164 with an empty uid, so
            // getCommand sends it to the server. If CmdTool.canLoadCmd accepts 164, getCommand
            // then fills lastUpdateTime from the user's server update time. Otherwise cmd 60
            // carries the gateway uid.
            if (LibIntelligentSceneTool.supportWifiZigbee()) {
                jsonObject.put("uid", "");
                command = getCommand(context, jsonObject, 164, NULL_SERIAL, null);
            } else {
                jsonObject.put("uid", uid);
                command = getCommand(context, jsonObject, 60, NULL_SERIAL, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command roomControlDeviceCmd(Context context, String uid, String userName,
                                               String roomId, List<OrderItem> orderList) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            if (!StringUtil.isEmpty(roomId)) {
                jsonObject.put("roomId", roomId);
            }

            // A null or empty order list is left out. Each item becomes an object from
            // getOrderListJsonObject.
            if (orderList != null && orderList.size() > 0) {
                jsonObject.put("orderList", getOrderListJsonArray(orderList));
            }
            // Cmd 161 is used with or without a roomId. The uid still decides the route.
            command = getCommand(context, jsonObject, 161, NULL_SERIAL, null);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Converts the items in list order. The list must be non-null because size() is read first,
     * and an empty list gives [].
     */
    public static JSONArray getOrderListJsonArray(List<OrderItem> orderList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        int count = orderList.size();
        OrderItem orderItem;
        for (int i = 0; i < count; i++) {
            orderItem = orderList.get(i);
            jsonObject = getOrderListJsonObject(orderItem);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * One item: its deviceType, its getCommand value under the key order, and its four values.
     */
    public static JSONObject getOrderListJsonObject(OrderItem orderItem) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("deviceType", orderItem.getDeviceType());
        jsonObject.put("order", orderItem.getCommand());
        jsonObject.put("value1", orderItem.getValue1());
        jsonObject.put("value2", orderItem.getValue2());
        jsonObject.put("value3", orderItem.getValue3());
        jsonObject.put("value4", orderItem.getValue4());
        return jsonObject;
    }

    public static Command setLinkageCmd(Context context, String uid,
                                        String userName, int type, String linkageId, String linkageName,
                                        List<LinkageCondition> linkageConditionAddList,
                                        List<LinkageOutput> linkageOutputAddList,
                                        List<LinkageCondition> linkageConditionModifyList,
                                        List<LinkageOutput> linkageOutputModifyList,
                                        List<LinkageCondition> linkageConditionDeleteList,
                                        List<LinkageOutput> linkageOutputDeleteList) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("linkageId", linkageId);
            jsonObject.put("linkageName", linkageName);
            jsonObject.put("type", type);
            // Each of the six change lists is added only when non-null and non-empty. The add,
            // modify and delete constants choose the JSON form LinkageTool builds.
            if (linkageConditionAddList != null
                    && linkageConditionAddList.size() > 0)
                jsonObject.put("linkageConditionAddList", LinkageTool.getLinkageConditionJsonArray(linkageConditionAddList, LinkageTool.ADD_LINKAGE));
            if (linkageConditionModifyList != null
                    && linkageConditionModifyList.size() > 0) {
                jsonObject.put("linkageConditionModifyList", LinkageTool.getLinkageConditionJsonArray(linkageConditionModifyList, LinkageTool.MODIFY_LINKAGE));
                LinkageCondition linkageCondition = linkageConditionModifyList.get(0);
                if (linkageCondition.getLinkageType() == 3) {
                    jsonObject.put("uid", linkageCondition.getUid());
                }
            }
            if (linkageConditionDeleteList != null
                    && linkageConditionDeleteList.size() > 0)
                jsonObject.put("linkageConditionDeleteList", LinkageTool.getLinkageConditionJsonArray(linkageConditionDeleteList, LinkageTool.DELETE_LINKAGE));
            if (linkageOutputAddList != null && linkageOutputAddList.size() > 0)
                jsonObject.put("linkageOutputAddList", LinkageTool.getLinkageOutputJsonArray(linkageOutputAddList, LinkageTool.ADD_LINKAGE));
            if (linkageOutputModifyList != null && linkageOutputModifyList.size() > 0)
                jsonObject.put("linkageOutputModifyList", LinkageTool.getLinkageOutputJsonArray(linkageOutputModifyList, LinkageTool.MODIFY_LINKAGE));
            if (linkageOutputDeleteList != null && linkageOutputDeleteList.size() > 0)
                jsonObject.put("linkageOutputDeleteList", LinkageTool.getLinkageOutputJsonArray(linkageOutputDeleteList, LinkageTool.DELETE_LINKAGE));
            // type 1 sets the shared static Constant.SECURITY_CONTROL flag, and any other type
            // clears it. This happens while the command is built, before it is sent, and the value
            // lasts until it is written again.
            if (type == 1) {
                Constant.SECURITY_CONTROL = true;
            } else {
                Constant.SECURITY_CONTROL = false;
            }
            // The server cmd 165 with an empty uid is chosen only when wifi-Zigbee is supported
            // and security control is not. In every other case cmd 61 goes with the gateway uid.
            if (LibIntelligentSceneTool.supportWifiZigbee() && !LibIntelligentSceneTool.supportSecurityControl()) {
                jsonObject.put("uid", "");
                command = getCommand(context, jsonObject, 165, NULL_SERIAL, null);
            } else {
                jsonObject.put("uid", uid);
                command = getCommand(context, jsonObject, 61, NULL_SERIAL, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command deleteLinkageCmd(Context context, String uid,
                                           String userName, String linkageId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("linkageId", linkageId);
            // Cmd 166 with an empty uid on the wifi-Zigbee path, so getCommand routes it to the
            // server. Otherwise cmd 62 with the gateway uid.
            if (LibIntelligentSceneTool.supportWifiZigbee()) {
                jsonObject.put("uid", "");
                command = getCommand(context, jsonObject, 166, NULL_SERIAL, null);
            } else {
                jsonObject.put("uid", uid);
                command = getCommand(context, jsonObject, 62, NULL_SERIAL, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command activateLinkageCmd(Context context, String uid,
                                             String userName, String linkageId, int isPause) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // This uid is replaced in both branches below: by an empty string for cmd 167, or by
            // the same uid for cmd 85.
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("linkageId", linkageId);
            jsonObject.put("isPause", isPause);
            if (LibIntelligentSceneTool.supportWifiZigbee()) {
                jsonObject.put("uid", "");
                command = getCommand(context, jsonObject, 167, NULL_SERIAL, null);
            } else {
                jsonObject.put("uid", uid);
                command = getCommand(context, jsonObject, 85, NULL_SERIAL, null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Security control instruction
     *
     * @param context    Context
     * @param uid        uid.
     * @param userName   userName.
     * @param securityId Security control ID
     * @param isArm      Arm or disarm.
     * @param delay      delay time.
     * @return security command.
     */
    public static Command securityCmd(Context context, String uid,
                                      String userName, String securityId, int isArm, int delay) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("securityId", securityId);
            jsonObject.put("isArm", isArm);
            jsonObject.put("delay", delay);
            // Cmd 117 with isArm and delay as given. The gateway uid allows a local route.
            command = getCommand(context, jsonObject, 117, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * 查询网关 CMD=86
     *
     * @param context
     * @param uid
     * @return
     */
    public static Command queryGatewayCmd(Context context, String uid) {
        Command command = null;
        // A null uid becomes an empty string. The key is still sent, and getCommand's
        // StringUtil.isEmpty check then sends the request to the server.
        if (uid == null) {
            uid = "";
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            command = getCommand(context, jsonObject, 86, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 邀请家庭成员进入家庭 CMD=93
     *
     * @param context
     * @param userName
     * @param uid
     * @return
     */
    public static Command inviteFamilyMemberCmd(Context context, String userName, int inviteType, String uid) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            // inviteType 0 leaves the key out. Any other value is sent.
            if (inviteType != 0) {
                jsonObject.put("inviteType", inviteType);
            }
            // A uid is added only when non-empty, so an invite without one goes to the server.
            if (!TextUtils.isEmpty(uid)) jsonObject.put("uid", uid);
            command = getCommand(context, jsonObject, 93, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 从家庭中删除家庭成员 CMD=94
     *
     * @param context
     * @param userName
     * @param inviteType
     * @return
     */
    public static Command deleteFamilyMemberCmd(Context context, String userName, int inviteType, String userId, String uid) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            // The same optional rules as the invite: inviteType 0 is left out, and userId and uid
            // are added only when non-empty.
            if (inviteType != 0) {
                jsonObject.put("inviteType", inviteType);
            }
            if (!TextUtils.isEmpty(userId)) jsonObject.put("userId", userId);
            if (!TextUtils.isEmpty(uid)) jsonObject.put("uid", uid);
            command = getCommand(context, jsonObject, 94, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 应答邀请成员 CMD=95
     *
     * @param context
     * @param inviteId
     * @param type
     * @return
     */
    public static Command familyMemberResponseCmd(Context context, String inviteId, int type) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("inviteId", inviteId);
            jsonObject.put("type", type);
            // Cmd 95 answers the invite given by inviteId. type carries the caller's answer code.
            command = getCommand(context, jsonObject, 95, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 查询某个位置的天气 CMD=103
     *
     * @param context
     * @return
     */
    public static Command queryWeatherCmd(Context context, String userName, double longitude, double latitude) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("longitude", longitude);
            jsonObject.put("latitude", latitude);
            // Cmd 103 with the coordinates as doubles and no uid, so it goes to the server.
            command = getCommand(context, jsonObject, 103, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * 调整延时时间 CMD=118
     *
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @param levelDalayTime 延时时间
     * @param isEnable       是否启用
     * @return
     */
    public static Command levelDelayTime(Context context,
                                         String uid, String userName, String deviceId, int levelDalayTime, boolean isEnable) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            // The parameter goes out under delayTime, the same key offDelayTime uses. Only the
            // cmd, 118 here, tells them apart.
            jsonObject.put("delayTime", levelDalayTime);
            jsonObject.put("isEnable", isEnable);
            command = getCommand(context, jsonObject, 118, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * 查询功率 cmd=128
     *
     * @param context
     * @param uid
     * @return
     */
    public static Command queryPower(Context context, String uid, String deviceId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);
            // Cmd 128 asks for the power value of deviceId under the gateway uid.
            command = getCommand(context, jsonObject, 128, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 延时关闭
     *
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @param delayTime  延时时间
     * @param isEnable   是否启用
     * @return
     */
    public static Command offDelayTime(Context context,
                                       String uid, String userName, String deviceId, int delayTime, boolean isEnable) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("delayTime", delayTime);
            jsonObject.put("isEnable", isEnable);
            // The same payload as levelDelayTime, sent as cmd 119.
            command = getCommand(context, jsonObject, 119, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加定时任务组
     *
     * @param context
     * @param timingGroup
     * @param timings
     * @return
     */
    public static Command addTimingGroupCmd(Context context, TimingGroup timingGroup, List<Timing> timings) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Gson serializes the beans with their field names. The JSON text is parsed back into
            // org.json objects so they can be edited and nested in the payload.
            Gson gson = new Gson();
            String timingGroupGson = gson.toJson(timingGroup);
            String timingsGson = gson.toJson(timings);
            JSONArray timingJsonArray = new JSONArray(timingsGson);
            JSONObject timingJson;
            for (int i = 0; i < timingJsonArray.length(); i++) {
                timingJson = timingJsonArray.getJSONObject(i);
                // A timing's command field is copied under order, the key the other timer payloads
                // use. Gson leaves out null fields by default, so a missing command makes isNull
                // true and no order is added.
                if (!timingJson.isNull("command")) {
                    timingJson.put("order", timingJson.getString("command"));
                }
            }
            // Parsed back into a JSONObject, so the group is nested as an object rather than as
            // escaped text. Cmd 133 has no uid, so it goes to the server.
            jsonObject.put("timingGroup", new JSONObject(timingGroupGson));
            jsonObject.put("timingList", timingJsonArray);
            command = getCommand(context, jsonObject, 133, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * modify timingGroup
     *
     * @param context
     * @param timingGroup
     * @param timings
     * @return
     */
    public static Command modifyTimingGroupCmd(Context context,
                                               TimingGroup timingGroup, List<Timing> timings) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            Gson gson = new Gson();
            String timingGroupGson = gson.toJson(timingGroup);
            String timingsGson = gson.toJson(timings);
            JSONArray timingJsonArray = new JSONArray(timingsGson);
            JSONObject timingJson;
            for (int i = 0; i < timingJsonArray.length(); i++) {
                timingJson = timingJsonArray.getJSONObject(i);
                // The same command-to-order copy as addTimingGroupCmd. The result is sent as cmd
                // 134.
                if (!timingJson.isNull("command")) {
                    timingJson.put("order", timingJson.getString("command"));
                }
            }
            jsonObject.put("timingGroup", new JSONObject(timingGroupGson));
            jsonObject.put("timingList", timingJsonArray);
            command = getCommand(context, jsonObject, 134, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * delete timingGroup
     *
     * @param context
     * @param timingGroupId
     * @return
     */
    public static Command deleteTimingGroupCmd(Context context, String timingGroupId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timingGroupId", timingGroupId);
            // Cmd 135 deletes the timer group given by timingGroupId on the server route.
            command = getCommand(context, jsonObject, 135, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * activate timingGroup
     *
     * @param context
     * @param timingGroupId
     * @param isPause
     * @return
     */
    public static Command activateTimingGroupCmd(Context context,
                                                 String timingGroupId, int isPause) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timingGroupId", timingGroupId);
            jsonObject.put("isPause", isPause);
            // Cmd 136 pauses or resumes the group given by timingGroupId.
            command = getCommand(context, jsonObject, 136, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 频道收藏cmd
     *
     * @param context           上下文件
     * @param channelCollection 频道收藏
     * @return cmd
     */
    public static Command collectChannel(Context context, ChannelCollection channelCollection) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", channelCollection.getUid());
            jsonObject.put("deviceId", channelCollection.getDeviceId());
            jsonObject.put("channelId", channelCollection.getChannelId());
            jsonObject.put("isHd", channelCollection.getIsHd());
            jsonObject.put("countryId", channelCollection.getCountryId());
            // The channel's own update time is sent under lastUpdateTime. getCommand replaces it
            // if CmdTool.canLoadCmd accepts cmd 139 and the channel's uid is non-empty.
            jsonObject.put(LASTUPDATETIME, channelCollection.getUpdateTime());
            command = getCommand(context, jsonObject, 139, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * CMD=140.取消收藏频道
     *
     * @param context             上下文
     * @param channelCollectionId 频道收藏ID
     * @return 取消收藏cmd
     */
    public static Command cancelCollectChannel(Context context, String channelCollectionId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("channelCollectionId", channelCollectionId);
            // Cmd 140 removes the favourite given by channelCollectionId on the server route.
            command = getCommand(context, jsonObject, 140, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command queryWifiDeviceData(Context context, String userName, String userId, long lastUpdateTime, int pageIndex, String dataType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("userId", userId);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("dataType", dataType);
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            // Cmd 147 pages through account data by userId. It has no uid, so it goes to the
            // server.
            command = getCommand(context, jsonObject, 147, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    // 邀请用户cmd
    public static Command inviteUserCmd(Context context, String userName) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            // Cmd 141 invites the account given by userName.
            command = getCommand(context, jsonObject, 141, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * status record query. 状态记录查询 CMD=130
     *
     * @param context     上下文
     * @param uid         uid
     * @param userName    用户名userName
     * @param deviceId    设备ID
     * @param maxSequence 记录最大值
     * @param minSequence 记录最小值
     * @param readCount   读取记录条数
     * @return 状态记录查询指令
     */
    public static Command statusRecordCmd(Context context, String uid, String userName,
                                          String deviceId, int maxSequence, int minSequence, int readCount) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            // Cmd 130 reads at most readCount records of deviceId between minSequence and
            // maxSequence, passed through unchanged.
            jsonObject.put("maxSequence", maxSequence);
            jsonObject.put("minSequence", minSequence);
            jsonObject.put("readCount", readCount);
            command = getCommand(context, jsonObject, 130, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * 查询大乐绑定的userName
     *
     * @param accessTokenList 集合
     * @return cmd
     */
    public static Command queryVelravikUserName(Context context, List<String> accessTokenList) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // A null list leaves the key out, while an empty list sends []. The tokens keep their
            // list order.
            if (accessTokenList != null) {
                JSONArray jsonArray = new JSONArray();
                for (String accessToken : accessTokenList) {
                    jsonArray.put(accessToken);
                }
                jsonObject.put("accessTokenList", jsonArray);
            }
            command = getCommand(context, jsonObject, 137, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * 大乐云存储服务cmd
     *
     * @param context   上下文
     * @param velravikUid 大乐uid
     * @param timeLen   存储时长
     * @param deviceId  deviceId
     * @param chanId    通道号
     * @return cmd
     */
    public static Command payVelravikCloudServer(Context context, int request_id, String velravikUid, int timeLen, String deviceId, int chanId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject requestJsonObject = new JSONObject();
            requestJsonObject.put("cmd", "ApplyServiceAndBind");
            requestJsonObject.put("request_id", request_id);
            JSONObject bodyJsonObject = new JSONObject();
            bodyJsonObject.put("velravik_uid", velravikUid);
            // service_id is fixed for every request this method builds. Only the user, duration,
            // device and channel change.
            bodyJsonObject.put("service_id", 10);
            bodyJsonObject.put("time_len", timeLen);
            bodyJsonObject.put("device_id", deviceId);
            bodyJsonObject.put("chan_no", chanId);
            requestJsonObject.put("body", bodyJsonObject);
            // The inner request is stored as a JSON string, not a nested object, so it travels as
            // escaped text inside the payload that getCommand encrypts as cmd 168.
            jsonObject.put("request", requestJsonObject.toString());
            command = getCommand(context, jsonObject, 168, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 大乐获取授权
     *
     * @param context 上下文
     * @return cmd
     */
    public static Command getVelravikAccessToken(Context context) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Cmd 148 sends an empty payload, so the request depends only on the server session
            // and key.
            command = getCommand(context, jsonObject, 148, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * 查询分享用户cmd
     *
     * @param context
     * @param uid     为null时不传
     * @return cmd
     */
    public static Command queryShareUsers(Context context,
                                          String uid) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Only a null uid is left out. An empty string is still sent under uid.
            if (uid != null) {
                jsonObject.put("uid", uid);
            }
            command = getCommand(context, jsonObject, 198, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * 设置安防报警
     *
     * @param context                 上下文
     * @param userId                  用户id
     * @param securityId              安防id
     * @param warningType             报警方式
     * @param warningMemberAddList    新增报警人员列表
     * @param warningMemberModifyList 修改报警人员列表
     * @param warningMemberDeleteList 删除报警人员列表
     * @return cmd
     */
    public static Command setSecurityWarning(Context context, String userId, String securityId, int warningType,
                                             List<WarningMember> warningMemberAddList,
                                             List<WarningMember> warningMemberModifyList,
                                             List<WarningMember> warningMemberDeleteList) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("securityId", securityId);
            jsonObject.put("warningType", warningType);
            // A null list is left out, while an empty list is sent as []. Each member is converted
            // by ParseTableData in list order.
            if (warningMemberAddList != null) {
                JSONArray jsonArray = new JSONArray();
                for (WarningMember warningMember : warningMemberAddList) {
                    jsonArray.put(ParseTableData.getWarningMemberJSONObject(warningMember));
                }
                jsonObject.put("warningMemberAddList", jsonArray);
            }
            if (warningMemberModifyList != null) {
                JSONArray jsonArray = new JSONArray();
                for (WarningMember warningMember : warningMemberModifyList) {
                    jsonArray.put(ParseTableData.getWarningMemberJSONObject(warningMember));
                }
                jsonObject.put("warningMemberModifyList", jsonArray);
            }
            if (warningMemberDeleteList != null) {
                JSONArray jsonArray = new JSONArray();
                for (WarningMember warningMember : warningMemberDeleteList) {
                    jsonArray.put(ParseTableData.getWarningMemberJSONObject(warningMember));
                }
                jsonObject.put("warningMemberDeleteList", jsonArray);
            }
            // lastUpdateTime is the later of the cached times of the securityWarning and
            // warningMember tables for this user. The same LoadTarget is reused: its key is read
            // with tableName securityWarning, then the tableName is switched before the second
            // read. Example: times 1000 and 1500 give 1500.
            LoadTarget loadTarget = new LoadTarget();
            loadTarget.target = userId;
            loadTarget.uid = "";
            loadTarget.tableName = "securityWarning";
            long securityWarningTime = LoadTableCache.getTableLatestUpdateTime(context, loadTarget.getUpdateTimeKey());
            loadTarget.tableName = "warningMember";
            securityWarningTime = Math.max(securityWarningTime, LoadTableCache.getTableLatestUpdateTime(context, loadTarget.getUpdateTimeKey()));
            jsonObject.put("lastUpdateTime", securityWarningTime);
            // Cmd 131 has no uid in the payload, so it is sent to the server.
            command = getCommand(context, jsonObject, 131, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 呼叫次数查询
     *
     * @param context
     * @return
     */
    public static Command getSecurityCallCount(Context context) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // Cmd 132 sends an empty payload on the server route.
            command = getCommand(context, jsonObject, 132, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 检查升级状态cmd
     *
     * @param context 上下文
     * @param uid     网关ID
     * @return cmd
     */
    public static Command getCheckUpgradeStatus(Context context, String uid) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // Cmd 142 names the gateway by uid, so the check may be routed straight to it.
            command = getCommand(context, jsonObject, 142, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    public static Command queryLastMessage(Context context, long lastUpdateTime) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            // Cmd 171 sends only the caller's timestamp and has no uid, so it goes to the server.
            command = getCommand(context, jsonObject, 171, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加群组
     *
     * @param context
     * @param uid
     * @param userName
     * @param groupName
     * @param pic
     * @return
     */
    public static Command addGroupCmd(Context context, String uid,
                                      String userName, String groupName, int pic) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("groupName", groupName);
            jsonObject.put("pic", pic);
            // Cmd 180 creates a group with its name and picture under the gateway uid.
            command = getCommand(context, jsonObject, 180, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * modifyGroup. app update a group
     *
     * @param context
     * @param uid
     * @param userName
     * @param groupId
     * @param groupName
     * @param pic
     * @return
     */
    public static Command modifyGroupCmd(Context context, String uid,
                                         String userName, String groupId, String groupName, int pic) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("groupId", groupId);
            // An empty name is left out, as is pic -1, so only the parts the caller changes are
            // sent.
            if (!StringUtil.isEmpty(groupName))
                jsonObject.put("groupName", groupName);
            if (pic != -1)
                jsonObject.put("pic", pic);
            command = getCommand(context, jsonObject, 181, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * appDeleteGroup. Delete an exist group
     *
     * @param context
     * @param uid
     * @param userName
     * @param groupId
     * @return
     */
    public static Command deleteGroupCmd(Context context, String uid,
                                         String userName, String groupId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("groupId", groupId);
            // Cmd 182 deletes the group given by groupId.
            command = getCommand(context, jsonObject, 182, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * 设置设备参数参数
     *
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @param paramId
     * @param paramType
     * @param paramValue
     * @return
     */
    public static Command setDeviceParamCmd(Context context, String uid,
                                            String userName, String deviceId, String paramId, int paramType, String paramValue) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("paramId", paramId);
            jsonObject.put("paramType", paramType);
            jsonObject.put("paramValue", paramValue);
            // Cmd 185 sends the parameter id, type and value as given, with the value as a string.
            command = getCommand(context, jsonObject, 185, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 设置群成员
     *
     * @param context
     * @param uid
     * @param userName
     * @param groupId
     * @param addList
     * @param deleteList
     * @return
     */
    public static Command setGroupMemberCmd(Context context, String uid,
                                            String userName, String groupId, List<GroupMember> addList, List<GroupMember> deleteList) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("groupId", groupId);
            // Both lists must be non-null, because getGroupMemberJsonArray reads size() at once.
            // Pass an empty list to send [].
            jsonObject.put("addList", getGroupMemberJsonArray(addList));
            jsonObject.put("deleteList", getGroupMemberJsonArray(deleteList));
            command = getCommand(context, jsonObject, 183, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * 添加射频子设备
     *
     * @param context
     * @param uid
     * @param userName
     * @param appDeviceId
     * @param deviceName
     * @param deviceType
     * @param roomId
     * @param irDeviceId
     * @param deviceId
     * @param company
     * @return
     */
    public static Command addRfSonDeviceCmd(Context context, String uid, String userName, int appDeviceId, String deviceName, int deviceType, String roomId, String irDeviceId, String deviceId, String company) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(UID, uid);
            jsonObject.put("userName", userName);
            // appDeviceId is the only extra field compared with addAlloneDeviceCmd, and both use
            // cmd 115.
            jsonObject.put("appDeviceId", appDeviceId);
            jsonObject.put("deviceId", deviceId);
            if (!StringUtil.isEmpty(deviceName))
                jsonObject.put("deviceName", deviceName);
            jsonObject.put("deviceType", deviceType);
            if (deviceType != -1)
                jsonObject.put("roomId", roomId);
            if (!TextUtils.isEmpty(company)) {
                jsonObject.put("company", company);
            }
            jsonObject.put("irDeviceId", irDeviceId);

            command = getCommand(context, jsonObject, 115, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 启用智能服务. CMD=197
     *
     * @param context
     * @param sceneNo
     * @return
     */
    public static Command enableSceneService(Context context,
                                             String sceneNo) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sceneNo", sceneNo);
            // Cmd 197 sends only the scene number, so it goes to the server.
            command = getCommand(context, jsonObject, 197, NULL_SERIAL, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Queries sensor average data, only through the server. CMD=163
     *
     * @param context  Current context.
     * @param uid      uid
     * @param deviceId device id.
     * @return CMD.
     */
    public static Command querySensorAverage(Context context, String uid, String deviceId, int dataType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("dataType", dataType);
            // A ready RequestConfig from RequestConfig.getOnlyRemoteConfig is passed, so
            // getCommand skips CmdTool.getRequestState and routes by that config's state and
            // target. The target is then overwritten with the route actually chosen.
            command = getCommand(context, jsonObject, 163, NULL_SERIAL, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * Converts the members in list order. The list must be non-null, and an empty list gives [].
     */
    private static JSONArray getGroupMemberJsonArray(List<GroupMember> groupMembers) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = null;
        int count = groupMembers.size();
        GroupMember groupMember;
        for (int i = 0; i < count; i++) {
            groupMember = groupMembers.get(i);
            jsonObject = getGroupMemberJsonObject(groupMember);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * Only itemId and deviceId describe a member in this payload.
     */
    private static JSONObject getGroupMemberJsonObject(GroupMember groupMember) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("itemId", groupMember.getItemId());
        jsonObject.put("deviceId", groupMember.getDeviceId());
        return jsonObject;
    }

    /**
     * Gets the cmd.
     * <br/>获取指令
     */
    private static Command getCommand(Context context,
                                      JSONObject jsonObject, int cmd, int serial,
                                      RequestConfig requestConfig) throws JSONException {
        // The Command is created first so that early exits still return an object with serial and
        // payload. Only a fully built packet also gets message and CRC.
        Command command = new Command();
        // In this method 1 means the server route and 0 the gateway. Server is the default, and
        // the value is logged when no key is found.
        int socketMode = 1;
        String dkKey = null;
        String uid = null;
        String json;
        boolean isLocal = false;
        boolean isOnlyToServer = false;
        boolean isPk = false;
        String sessionId = null;
        // NULL_SERIAL asks for a fresh serial from AppTool.getSerial. Reply builders pass the
        // incoming serial so it is kept.
        if (serial == NULL_SERIAL) {
            serial = AppTool.getSerial();
        }
        command.setSerial(serial);
        command.setJsonObject(jsonObject);
        // A null payload only logs an error. The returned Command then has a serial but no cmd,
        // route, key or message.
        if (jsonObject == null) {
            LogUtil.e(TAG, "getCommand()-jsonObject is empty.");
        } else {
            // The payload's uid is what lets a request go to a gateway. Server-only builders leave
            // it out or set it empty.
            if (jsonObject.has(UID)) {
                uid = jsonObject.getString(UID);
            }
            int state;
            boolean isUsePrivateRequestConfig = false;
            // Without a caller config, the state comes from CmdTool.getRequestState for this cmd
            // and payload, and a new config of type 0 is made. A caller's config keeps its own
            // state, type and starting target.
            if (requestConfig == null) {
                isUsePrivateRequestConfig = true;
                state = CmdTool.getRequestState(context, cmd, jsonObject);
                requestConfig = new RequestConfig();
                requestConfig.state = state;
                requestConfig.type = 0;
            } else {
                state = requestConfig.state;
            }
            // State 2 marks a server-only request. The branch below then sends it to the server
            // even when a uid is present.
            if (state == 2) {
                isOnlyToServer = true;
            }
            // pk commands and cmd 0 get no session id. sessionId stays null, and getHead fills the
            // field with 32 spaces.
            isPk = AppTool.isPkByCmd(cmd);
            if (isPk || cmd == 0) {
                // pk and cmd 0 are sent without a session id
                isLocal = false;
            } else if (isOnlyToServer || StringUtil.isEmpty(uid)) {
                // Server route for server-only requests and for payloads without a uid, using the
                // server session id.
                isLocal = false;
                sessionId = SessionIdCache.getServerSessionId(context);
            } else {
                if (state == 1) {
                    // State 1 forces the gateway route, with the gateway's own session id now and
                    // its secret key later.
                    isLocal = true;
                    socketMode = 0;
                    sessionId = SessionIdCache.getGatewaySessionId(context, uid);
                } else if (state == 2) {
                    // server
                    isLocal = false;
                    socketMode = 1;
                    sessionId = SessionIdCache.getServerSessionId(context);
                } else {
                    // Any other state: with a config made here, the cached socket mode and the
                    // current network decide. With a caller's config, its target field decides.
                    if (isUsePrivateRequestConfig) {
                        // local or server.
                        socketMode = SocketModeCache.getSocketMode(
                                context, uid);
                        // netType 2 forces the server route. If the cached mode for this uid was
                        // 0, it is rewritten to 1, so later requests for the uid also start from
                        // the server mode.
                        int netType = NetUtil
                                .judgeNetConnect(context);
                        if (netType == 2) {
                            // server
                            if (socketMode == 0) {
                                SocketModeCache
                                        .saveSocketMode(
                                                context,
                                                uid,
                                                1);
                            }
                            socketMode = 1;
                            isLocal = false;
                            sessionId = SessionIdCache
                                    .getServerSessionId(context);
                        } else {
                            // Local only when the cached mode is 0 and the uid is present;
                            // otherwise the server with its session id.
                            if ((socketMode == 0)
                                    && (!StringUtil.isEmpty(uid))) {
                                isLocal = true;
                                sessionId = SessionIdCache
                                        .getGatewaySessionId(context, uid);
                            } else {
                                isLocal = false;
                                sessionId = SessionIdCache
                                        .getServerSessionId(context);
                            }
                        }
                    } else {
                        // target 0 means local, the same coding this method writes back below.
                        if (requestConfig.target == 0) {
                            isLocal = true;
                        } else {
                            isLocal = false;
                        }
                        // local or server.
                        if (isLocal) {
                            sessionId = SessionIdCache.getGatewaySessionId(context, uid);
                        } else {
                            sessionId = SessionIdCache
                                    .getServerSessionId(context);
                        }
                    }
                }
            }
            // The routing uid is stored on the Command. It is null when the payload had no uid
            // key.
            command.setUid(uid);
            // cmd and serial are written into the payload itself, replacing any values already
            // there, so the encrypted body repeats the packet's cmd and serial.
            jsonObject.put(CMD, cmd);
            jsonObject.put(SERIAL, serial);
            // For cmds that CmdTool.canLoadCmd accepts, lastUpdateTime is taken from
            // UpdateTimeCache and replaces whatever the builder put under that key.
            if (CmdTool.canLoadCmd(cmd)) {
                if (!StringUtil.isEmpty(uid)) {
                    // The user-wide server timestamp, keyed by the current user id, is used when
                    // the cmd is flagged for it, or when the uid is neither the current main uid
                    // nor a Vicenter300. Otherwise the timestamp cached for this uid is used.
                    if (CmdTool.isUseServerLatestUpdateTime(cmd)
                            || (!uid.equals(UserCache.getCurrentMainUid(context))
                            && !ProductManage.getInstance().isVicenter300(uid))) {
                        String userId = UserCache.getCurrentUserId(context);
                        jsonObject.put(LASTUPDATETIME, UpdateTimeCache.getUpdateTime(
                                context, LoadTarget.getServerUpdateTimeKey(userId)));
                    } else {
                        jsonObject.put(LASTUPDATETIME, UpdateTimeCache.getUpdateTime(context, uid));
                    }
                }
                // Linkage, scene, etc. need to query the difference of service time.
                // 场景，联动等需要查询服务器的差异时间.
                if (LibIntelligentSceneTool.supportWifiZigbee()) {
                    // Linkage cmds 164 to 167 carry an empty uid on the wifi-Zigbee path, so the
                    // branch above is skipped. Their timestamp comes from the user's server update
                    // time instead.
                    if (cmd == 164 || cmd == 166 || cmd == 165 || cmd == 167) {
                        String userId = UserCache.getCurrentUserId(context);
                        jsonObject.put(LASTUPDATETIME, UpdateTimeCache.getUpdateTime(context,
                                LoadTarget.getServerUpdateTimeKey(userId)));
                    }
                }
            }
            // The chosen route is written back to the config, so every caller, including one that
            // passed its own config, sees the final target: 0 local, 1 server.
            if (isLocal) {
                requestConfig.target = 0;
            } else {
                requestConfig.target = 1;
            }
            // The config is attached before encryption, so a Command that fails below still
            // carries its route.
            command.setRequestConfig(requestConfig);
            json = jsonObject.toString();
            // The default-charset bytes of the whole payload, including cmd, serial and any
            // lastUpdateTime, are what gets encrypted.
            byte[] jsonBytes = json.getBytes();
            try {
                // pk packets look up no key. dk packets use the gateway's secret key on a local
                // route and the server key otherwise, so a missing key for the chosen route stops
                // the build.
                if (!isPk) {
                    if (isLocal) {
                        dkKey = KeyCache.getSecretKey(context, uid);
                    } else {
                        dkKey = KeyCache.getServerKey(context);
                    }
                }
                command.setCmd(cmd);

                // Without a key, the Command is returned with cmd, serial and route but no
                // message. Callers must check for a message before sending.
                if (!isPk && StringUtil.isEmpty(dkKey)) {
                    LogUtil.e(
                            TAG,
                            "getCommand()--Can't obtain dk.uid:"
                                    + uid + ",socketMode:"
                                    + socketMode + ",isOnlyToServer:"
                                    + isOnlyToServer + ",cmd:" + cmd
                                    + ",serial:" + serial);
                    return command;
                }
                // AESCoder gets the isPk flag together with the key, which is null for pk packets.
                jsonBytes = AESCoder.encrypt(jsonBytes, dkKey, isPk);
                if (jsonBytes == null) {
                    LogUtil.e(TAG, "getCommand()-JsonBytes is empty after encrypt.");
                    return command;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return command;
            }
            // The CRC covers the encrypted bytes, not the plain JSON. The same hex string goes
            // into the header and onto the Command.
            String crc = AppTool.getCrc32(jsonBytes);
            // Total length counts header and body. Example: 200 encrypted bytes give len 242,
            // which getHead writes from offset 2 and which also sizes out.
            int len = HEAD_LENGTH + jsonBytes.length;
            // The header protocol follows AppTool.isPkByCmd. The session id is the one picked
            // along with the route above.
            byte[] head = getHead(len, isPk ? "pk" : "dk", crc, sessionId);
            byte[] out = new byte[len];
            System.arraycopy(head, 0, out, 0, HEAD_LENGTH);
            // The encrypted body follows the 42-byte header directly, with no padding or trailer.
            System.arraycopy(jsonBytes, 0, out, HEAD_LENGTH, jsonBytes.length);
            String socketModel = isLocal ? "LOCAL" : "SERVER";
            LogUtil.d(TAG, "getCommand()-cmd:" + cmd + ",len:" + len + ",crc:" + crc
                    + ",uid:" + uid
                    + ",socketModel:" + socketModel + ",serial:" + serial
                    + ",json length(before encrypt):"
                    + json.getBytes().length);
            // Only this path sets the message, which marks the Command as ready to send.
            command.setMessage(out);
            command.setCmd(cmd);
            command.setCrc(crc);
        }
        return command;
    }

}
