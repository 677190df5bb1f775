/*
 * Read-only access to the app's locally stored home data: devices, floors, rooms, scenes and their
 * binds, timers, linkages, infrared codes, gateway, account, device status, messages, push
 * settings and device descriptions. Every method is static and builds a new DAO for the call,
 * except getDeviceSetting, which takes the DeviceSettingDao singleton. Every method except
 * clearMessage returns the DAO's result unchanged, so filtering, ordering and empty-result
 * handling all live in the DAO layer. Most methods take uid first. Messages, Wi-Fi devices, push
 * settings, descriptions and languages are keyed by user id, device id or model instead.
 * clearMessage is the one method that deletes rather than reads.
 */
package com.zenlavex.homemate.api;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.dao.TimingDao;

import java.util.List;

/**
 * <h1>读取本地数据</h1>
 * <p>
 * 获取本地楼层<br/>
 * 获取本地所有房间<br/>
 * 获取某楼层下的房间<br/>
 * 获取所有设备<br/>
 * 获取某房间下的设备<br/>
 * 获取控制类设备<br/>
 * 获取红外设备子设备<br/>
 * 根据extAddr获取设备<br/>
 * 根据设备类型获取设备<br/>
 * 获取所有情景模式<br/>
 * 获取所有红外指令<br/>
 * 获取所有定时<br/>
 * 获取某设备的所有定时<br/>
 * 获取所有联动<br/>
 * 获取点燃某个设备时触发的联动<br/>
 * 获取某联动联动的设备<br/>
 * 获取当前网关<br/>
 * 获取当前用户
 * </p>
 */
public class LocalDataApi extends ZenlavexApi {
    /**
     * This field hides the one inherited from ZenlavexApi. Both hold the application context, read
     * once when the class is first loaded.
     */
    protected static final Context context = ViHomeApplication.getAppContext();

    /**
     * 设备列表
     *
     * @return
     */
    public static List<Device> getAllDevices(String uid) {
        // A fresh DeviceDao is made on each call and nothing is cached in this class, so repeated
        // calls query again.
        return new DeviceDao().selAllDevices(uid);
    }

    /**
     * 获取某房间下的设备
     *
     * @param uid
     * @param roomId
     * @return
     */
    public static List<Device> getDevicesByRoom(String uid, String roomId) {
        // Both uid and roomId go to the DAO unchanged; this method does not check that the room
        // belongs to that uid.
        return new DeviceDao().selDevicesByRoom(uid, roomId);
    }

    /**
     * 获取控制类设备
     *
     * @return
     */
    public static List<Device> getNoRoomControlDevices(String uid) {
        // Which devices count as room-less control devices is decided entirely by
        // selNoRoomControlDevices; no extra filtering happens here.
        return new DeviceDao().selNoRoomControlDevices(uid);
    }

    /**
     * 根据extAddr获取设备
     *
     * @return
     */
    public static Device getDeviceByExtAddr(String uid, String extAddr) {
        // Returns one Device rather than a list; what comes back when no device has that extAddr
        // is up to the DAO.
        return new DeviceDao().selDeviceByExtAddr(uid, extAddr);
    }

    /**
     * 获取红外设备子设备
     *
     * @param deviceId 父设备的deviceId
     * @return
     */
    public static List<Device> getIRDeviceByDeviceId(String uid, String deviceId) {
        // The deviceId here is the parent's id, and the result is the child list the DAO selects
        // for it.
        return new DeviceDao().selIRDeviceByDeviceId(uid, deviceId);
    }

    /**
     * 根据设备类型获取
     *
     * @param uid
     * @param deviceType
     * @return
     */
    public static List<Device> getDevicesByDeviceType(String uid, int deviceType) {
        // The DAO query takes an array of types, so the single type is wrapped; for example,
        // deviceType 5 is sent as new int[]{5}.
        return new DeviceDao().selDevicesByDeviceType(uid, new int[]{deviceType});
    }

    /**
     * 楼层列表
     *
     * @return
     */

    public static List<Floor> getAllFloors(String uid) {
        // Floors come back exactly as FloorDao orders them; getRoomsByFloor then narrows rooms by
        // a floor's id.
        return new FloorDao().selAllFloors(uid);
    }

    /**
     * 房间列表
     *
     * @return
     */
    public static List<Room> getAllRooms(String uid) {
        return new RoomDao().selAllRooms(uid);
    }

    /**
     * 获取某楼层下的房间
     *
     * @param uid
     * @param floorId
     * @return
     */
    public static List<Room> getRoomsByFloor(String uid, String floorId) {
        // Rooms are filtered by both uid and floorId in the DAO.
        return new RoomDao().selRoomsByFloor(uid, floorId);
    }

    /**
     * 获取所有情景模式
     *
     * @return
     */
    public static List<Scene> getAllScenes(String uid) {
        // Scene binds for any of these scenes are fetched separately with getSceneBindsByScene.
        return new SceneDao().selAllScenes(uid);
    }

    /*===================================== 联动获取聚合 start==================================================*/

    /**
     * 根据情景编号获取绑定的设备
     *
     * @return
     */
    public static List<SceneBind> getSceneBindsByScene(String uid, String sceneNo) {
        // The binds are selected by sceneNo through SceneBindDao.
        return new SceneBindDao().selSceneBindsByScene(sceneNo);
    }

    /**
     * 获取所有定时
     *
     * @return
     */
    public static List<Timing> getAllTimings(String uid) {
        return new TimingDao().selAllTimings(uid);
    }

    /**
     * 根据设备获取定时
     *
     * @return
     */
    public static List<Timing> getTimingsByDevice(String uid, String deviceId) {
        // Narrows to one device's timers; getAllTimings returns every timer under the uid.
        return new TimingDao().selTimingsByDevice(uid, deviceId);
    }

    /**
     * 获取所有联动
     *
     * @return
     */
    public static List<Linkage> getAllLinkages(String uid) {
        // Returns the linkage records themselves; their conditions and outputs are fetched
        // separately by linkage id with the two methods below.
        return new LinkageDao().selAllLinkages(uid);
    }

    /**
     * 根据联动ID获取联动条件
     *
     * @param uid
     * @param linkageId
     * @return
     */
    public static List<LinkageCondition> getLinkageConditionsByLinkageId(String uid,
                                                                         String linkageId) {
        // Conditions of one linkage, selected by linkageId; pair this with
        // getLinkageOutputsByLinkageId to assemble a whole linkage.
        return new LinkageConditionDao().selLinkageConditionsByLinkageId(linkageId);
    }

    /**
     * 根据联动ID获取联动输出
     *
     * @param uid
     * @param linkageId
     * @return
     */
    public static List<LinkageOutput> getLinkageOutputsByLinkageId(String uid,
                                                                   String linkageId) {
        return new LinkageOutputDao().selLinkageOutputs(linkageId);
    }


    /**
     * 触发设备
     */
    public static List<LinkageCondition> getLinkageConditionsByDeviceId(String uid, String deviceId) {
        // Reverse lookup: conditions are found by the device they refer to rather than by linkage.
        return new LinkageConditionDao().selLinkageConditionsByDeviceId(uid, deviceId);
    }

    /**
     * 某联动联动的设备
     */
    public static List<LinkageOutput> getLinkageOutputsByDeviceId(String uid, String deviceId) {
        // Counterpart of the condition lookup above: outputs are found by the device they act on.
        return new LinkageOutputDao().selLinkageOutputsByDeviceId(uid, deviceId);
    }

    //获取红外指令
    public static List<DeviceIr> getDeviceIrs(String uid, String deviceId) {
        DeviceIrDao dao = new DeviceIrDao();
        // A local DAO variable is used here, but the effect is the same as the inline new-DAO
        // calls elsewhere.
        return dao.selDeviceIrs(uid, deviceId);
    }

    /**
     * Fetches one infrared code entry; the command string is passed to the DAO as a further match
     * key alongside the ir id.
     */
    public static DeviceIr getDeviceIr(String uid, String deviceIrId, String command) {
        DeviceIrDao dao = new DeviceIrDao();
        return dao.selDeviceIrByIrId(uid, deviceIrId, command);
    }

    /**
     * 获取网关
     *
     * @param uid
     * @return
     */
    public static Gateway getGatewayByUid(String uid) {
        // One Gateway object per uid, not a list.
        return new GatewayDao().selGatewayByUid(uid);
    }

    /**
     * 获取当前用户
     *
     * @param userName
     * @return
     */
    public static Account getAccount(String userName) {
        // The account is looked up by user name, not uid, through selMainAccountdByUserName.
        return new AccountDao().selMainAccountdByUserName(userName);
    }

    /*===================================== 联动获取聚合 end==================================================*/


    /*===================================== 设备状态 start==================================================*/

    /**
     * 获取所有设备状态
     *
     * @param uid
     * @return
     */
    public static List<DeviceStatus> getDeviceStatus(String uid) {
        // Overloaded. This form returns the status of every device under the uid, and the
        // two-argument form returns one device's status.
        return new DeviceStatusDao().selDeviceStatuses(uid);
    }

    /**
     * 获取设备状态
     *
     * @param uid
     * @param deviceId
     * @return
     */
    public static DeviceStatus getDeviceStatus(String uid, String deviceId) {
        return new DeviceStatusDao().selDeviceStatus(uid, deviceId);
    }

    /*===================================== 设备状态 end==================================================*/

    /**
     * 获取无线网设备
     *
     * @return
     */
    public static List<Device> getWifiDevicesByUserId(String userId) {
        // Keyed by userId rather than uid, unlike the other device lookups above.
        return new DeviceDao().selWifiDevicesByUserId(userId);
    }


    /**
     * 根据用户Id获取消息
     *
     * @param userId
     * @return
     */
    public static List<Message> getMessagesByUserId(String userId) {
        // Messages for a user; clearMessage removes messages for the same userId.
        return new MessageDao().selMessagesByUserId(userId);
    }


    /**
     * 根据在某设备下的消息
     *
     * @param userId
     * @return
     */
    public static List<Message> getDeviceMessage(String userId, String deviceId) {
        // Narrows the user's messages to those matched with one deviceId.
        return new MessageDao().selMessagesByUserIdAndDeviceId(userId, deviceId);
    }

    /**
     * 获取设备推送设置
     *
     * @param deviceId
     * @return
     */
    public static MessagePush getMessagePushByDeviceId(String deviceId) {
        // The push setting is looked up by deviceId alone.
        return new MessagePushDao().selMessagePushByDeviceId(deviceId);
    }

    /**
     * 获取设备类型描述
     *
     * @param model
     * @return
     */
    public static DeviceDesc getDeviceDesc(String model) {
        // The description is looked up by the device model string.
        return new DeviceDescDao().selDeviceDesc(model);
    }

    /**
     * 获取设备语言包信息
     * @param
     * @return
     */
    public static DeviceLanguage getDeviceLanguage( String deviceDescId,String language) {
        DeviceLanguageDao deviceLanguageDao = new DeviceLanguageDao();
        // The language entry is chosen by the description id and the language string together.
        return deviceLanguageDao.selDeviceLanguage(deviceDescId,language);
    }

    /**
     * 清除消息
     *
     * @param userId
     */
    public static void clearMessage(String userId) {
        // The only method in this class that changes stored data: it asks MessageDao to delete the
        // messages kept for this userId.
        new MessageDao().delMessagesByUserId(userId);
    }

    public static Device getDeviceById(String deviceId) {
        // Looks up one device by deviceId alone, with no uid, unlike most device lookups here.
        return new DeviceDao().selDevice(deviceId);
    }

    /**
     * 根据设备Id和paramId获取deviceSetting
     * @param deviceId
     * @param paramId
     * @return
     */
    public static DeviceSetting getDeviceSetting(String deviceId, String paramId) {
        // Uses the DeviceSettingDao singleton rather than a new instance; getSingleData selects
        // the setting matching both deviceId and paramId.
        return DeviceSettingDao.getInstance().getSingleData(deviceId, paramId);
    }

}
