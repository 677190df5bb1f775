package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.MessageDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.data.ModelID;
import com.zenlavex.homemate.sharedPreferences.EnergyReminderCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 判断智能设置类型
 */
public class DeviceUtil {
    private static final String TAG = DeviceUtil.class.getSimpleName();
    /**
     * Read once when the class is initialized. A later change to ViHomeApplication.context is not
     * seen through this field.
     */
    private static Context context = ViHomeApplication.context;
    /**
     * 首页不显示
     */
    public static final int DEVICE_HOME_NOT_SHOW = 6;
    /**
     * 微视达麦卡通控制设备
     */
    public static final int WEI_SHI_DA_CONTROL_DEVICE = 9;
    /**
     * 微视达设备
     */
    public static final int WEI_SHI_DA_DEVICE = 10;
    /**
     * 填写了面板控制的插座或灯
     */
    public static final int WIDGET_NEED_SOCKET_LAMP = 8;
    /**
     * 脱棒设备
     */
    public static final int TUO_BANG_DEVICE = 11;

    public static final int MAGNETIC = 12;

    /**
     * 判断设备在线离线是否是根据app状态来判断，而不是根据报活指令来显示的
     *
     * @param deviceId
     * @return
     */
    public static boolean isAllowZigbeeDeviceOfflineByDeviceId(String deviceId) {
        DeviceDao deviceDao = new DeviceDao();
        Device device = deviceDao.selDevice(deviceId);
        if (device != null) {
            // True only when the device row exists and its type is 16. An unknown deviceId returns
            // false.
            if (device.getDeviceType() == 16) {
                return true;
            }
        }
        return false;
    }

    public static boolean isControlNoDefaultResponeByOrder(String order) {
        // The constant is the receiver, so a null order returns false without an exception.
        if("ac control".equals(order)){
            return true;
        }
        return false;
    }

    public static boolean isProperty(String order) {
        // Null or empty orders, IR orders, scene orders and the two alarm orders are not
        // properties. Every other order is.
        if (StringUtil.isEmpty(order)) {
            return false;
        }
        if (!OrderUtil.isIrOrder(order)
                && !OrderUtil.isSceneOrder(order)
                && !order.equals("all alarm")
                && !order.equals("all disalarm")) {
            return true;
        }
        return false;
    }

    public static String getOrderBySQL() {
        // In SQL, ASC binds only to createTime, but the other three columns also sort ascending by
        // default. The surrounding spaces let the fragment be concatenated directly.
        String orderBy = " ORDER BY " + getSortSQL() + " ASC";
        return orderBy;
    }

    public static String getSortSQL() {
        // 为保证排序结果一致，按这四个字段排序
        return " appDeviceId,extAddr,endpoint,createTime ";
    }

    public static String getDeviceControlTypeSQL() {
        int[] types = getDeviceControlListTypes();
        StringBuffer stringBuffer = new StringBuffer();
        int len = types.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                stringBuffer.append(types[i]);
            } else {
                stringBuffer.append(types[i] + ",");
            }
        }
        String typeStr = stringBuffer.toString();
        return typeStr;
    }

    public static String getZigbeeLampsSQL() {
        return getTypeSQL(getZigbeeLampsTypes());
    }

    /**
     * Joins the types with commas and no spaces, for example {0,1,19,38} gives "0,1,19,38". The
     * comma is written only between elements.
     */
    private static String getTypeSQL(int[] types) {
        StringBuffer stringBuffer = new StringBuffer();
        int len = types.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                stringBuffer.append(types[i]);
            } else {
                stringBuffer.append(types[i] + ",");
            }
        }
        String typeStr = stringBuffer.toString();
        return typeStr;
    }

    /**
     * Any position without a case label in getDeviceTypes yields no types.
     */
    public static String getTypeSQL(int postion) {
        StringBuffer stringBuffer = new StringBuffer();
        int[] types = getDeviceTypes(postion);
        int len = types.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                stringBuffer.append(types[i]);
            } else {
                stringBuffer.append(types[i] + ",");
            }
        }
        String typeStr = stringBuffer.toString();
        return typeStr;
    }

    /**
     * 返回在安防中显示的设备类型
     *
     * @return
     */
    public static String getSecurityControlTypeSQL() {
        int[] types = getSecurityControlListTypes();
        StringBuffer stringBuffer = new StringBuffer();
        int len = types.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                stringBuffer.append(types[i]);
            } else {
                stringBuffer.append(types[i] + ",");
            }
        }
        String typeStr = stringBuffer.toString();
        return typeStr;
    }

    /**
     * 返回唯讯控制设备列表
     *
     * @return
     */
    public static String getVicenterDevicesSQL() {
        int[] types = getVicenterDevicesListTypes();
        StringBuffer stringBuffer = new StringBuffer();
        int len = types.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                stringBuffer.append(types[i]);
            } else {
                stringBuffer.append(types[i] + ",");
            }
        }
        String typeStr = stringBuffer.toString();
        return typeStr;
    }

    /**
     * 返回传感器设备列表
     *
     * @return
     */
    public static String getDeviceSensorSQL() {
        int[] types = getDeviceSensorListTypes();
        StringBuffer stringBuffer = new StringBuffer();
        int len = types.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                stringBuffer.append(types[i]);
            } else {
                stringBuffer.append(types[i] + ",");
            }
        }
        String typeStr = stringBuffer.toString();
        return typeStr;
    }

    /**
     * 返回微视达设备类列表
     *
     * @return
     */
    public static String getWeiShiDaDeviceTypeSQL() {
        int[] types = getWeiShiDaDeviceTypes();
        StringBuffer stringBuffer = new StringBuffer();
        int len = types.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                stringBuffer.append(types[i]);
            } else {
                stringBuffer.append(types[i] + ",");
            }
        }
        String typeStr = stringBuffer.toString();
        return typeStr;
    }


    /**
     * 返回在智能设备列表中显示的设备类型
     *
     * @return
     */
    public static int[] getDeviceControlListTypes() {
        return getDeviceTypes(0);
    }

    /**
     * 返回在安防中显示的设备类型
     *
     * @return
     */
    public static int[] getSecurityControlListTypes() {
        return getDeviceTypes(1);
    }


    /**
     * 返回唯讯设备类型
     *
     * @return
     */
    public static int[] getVicenterDevicesListTypes() {
        return getDeviceTypes(2);
    }

    /**
     * 返回传感器
     *
     * @return
     */
    public static int[] getDeviceSensorListTypes() {
        return getDeviceTypes(3);
    }

    /**
     * zigbee灯泡
     *
     * @return
     */
    public static int[] getZigbeeLampsTypes() {
        return getDeviceTypes(4);
    }

    /**
     * 微视达设备
     *
     * @return
     */
    public static int[] getWeiShiDaDeviceTypes() {
        return getDeviceTypes(9);
    }


    /**
     * Each position picks one fixed list, and the lists overlap. For example, 14 is both a smart
     * device (0) and a security device (1), and 26 appears in positions 0, 1, 3, 5 and 7.
     */
    private static int[] getDeviceTypes(int position) {
        List<Integer> types = new ArrayList<>();
        switch (position) {
            case 0:
                // 智能设备
                types.add(0);
                types.add(1);
                types.add(2);
                types.add(3);
                types.add(4);
                types.add(5);
                types.add(6);
                types.add(7);
                types.add(8);
                types.add(9);
                types.add(10);
                types.add(17);
                types.add(18);
                types.add(19);
                types.add(20);
                types.add(21);
                types.add(32);
                types.add(33);
                types.add(34);
                types.add(35);
                types.add(37);
                types.add(38);
                types.add(39);
                types.add(42);
                types.add(26);
                types.add(46);
                types.add(47);
                types.add(48);
                types.add(49);
                types.add(14);
                break;
            case 1:
                //安防
                types.add(14);
                types.add(25);
                types.add(26);
                types.add(27);
                break;
            case 2:
                // 唯讯设备列表
                types.add(5);
                types.add(6);
                types.add(7);
                types.add(32);
                types.add(33);
                types.add(43);
                types.add(29);
                types.add(30);
                types.add(52);
                types.add(57);
                break;
            case 3:
                types.add(26);
                types.add(46);
                types.add(47);
                types.add(48);
                types.add(49);
                break;
            case 4:
                types.add(0);
                types.add(1);
                types.add(19);
                types.add(38);
                break;
            case 5:
                // 微视达智能面板可控设备
                types.add(46);
                types.add(47);
                types.add(48);
                types.add(49);
                types.add(26);
                types.add(44);
                types.add(45);
                types.add(21);
                types.add(15);
                types.add(50);
                types.add(51);
                types.add(61);
                types.add(62);
                types.add(63);
                types.add(16);
                types.add(11);
                types.add(25);
                types.add(54);
                types.add(22);
                types.add(27);
                types.add(23);
                types.add(55);
                types.add(56);
                types.add(30);

                break;
            case 6:
                // 首页不显示
                types.add(44);
                types.add(45);
                break;
            case 7:
                // 面板控制
                types.add(25);
                types.add(54);
                types.add(22);
                types.add(27);
                types.add(23);
                types.add(55);
                types.add(56);
                types.add(26);
                types.add(46);
                types.add(47);
                types.add(48);
                types.add(49);
                break;
            case 8:
                //面板控制的情景设备
                types.add(0);
                types.add(1);
                types.add(19);
                types.add(38);
                types.add(2);
                types.add(29);
                break;
            case 9:
                //微视达面板可控设备
                types.add(8);
                types.add(3);
                types.add(4);
                types.add(34);
                types.add(35);
                types.add(37);
                types.add(39);
                types.add(42);
                types.add(0);
                types.add(1);
                types.add(19);
                types.add(38);
                types.add(2);
                break;

            case 10:
                //微视达可控设备
                types.add(8);
                types.add(3);
                types.add(4);
                types.add(34);
                types.add(35);
                types.add(37);
                types.add(39);
                types.add(42);
                types.add(0);
                types.add(1);
                types.add(19);
                types.add(38);
                types.add(2);
                types.add(25);
                types.add(54);
                types.add(22);
                types.add(27);
                types.add(23);
                types.add(55);
                types.add(56);
                break;

            case 11:
                // 脱棒设备
                types.add(0);
                types.add(38);
                break;
            case 12:
                types.add(46);
                types.add(47);
                types.add(48);
                types.add(49);
                break;
            default:
                break;

        }
        // Copies the boxed list into a primitive array in the same order as added.
        int size = types.size();
        int[] typeArr = new int[size];
        for (int i = 0; i < size; i++) {
            typeArr[i] = types.get(i);
        }
        return typeArr;
    }


    /**
     * 是否设备类型未设置
     *
     * @return
     */
    public static boolean isNotSet(int deviceType) {
        // 255 is the only value treated as "type not set".
        if (deviceType == 255) {
            return true;
        }
        return false;
    }

    /**
     * 智能设备是否在线
     *
     * @param context
     * @param uid
     * @param deviceId
     * @return 0或者1(离线或者在线),2(未知,需要查询设备发送报活)
     */
    public static int isDeviceOnline(Context context, String uid, String deviceId) {
        // Stays 2 when the device row or its status row is missing, so callers can tell "unknown"
        // from 0 (offline) and 1 (online).
        int online = 2;

        DeviceDao deviceDao = new DeviceDao();
        Device device = deviceDao.selDevice(uid, deviceId);
        if (device != null) {
            int deviceType = device.getDeviceType();
            int appDeviceId = device.getAppDeviceId();
            // 这些设备默认总是在线
            if (deviceType == 16
                    || deviceType == 21
                    || deviceType == 28
                    || deviceType == 14
                    || appDeviceId == 6
                    || appDeviceId == 254
                    || appDeviceId == 65535
                    ) {
                online = 1;
            } else {
                if (isIrDevice(device)) {
                    // 红外设备取所在红外转发器的状态
                    String deivceExt = device.getExtAddr();
                    Device ir_repeater_device = deviceDao.selDeviceByExtAddrAndDeviceType(uid,
                            deivceExt, 11);
                    deviceId = ir_repeater_device.getDeviceId();
                }
                DeviceStatusDao deviceStatusDao = new DeviceStatusDao();
                DeviceStatus deviceStatus = deviceStatusDao.selDeviceStatus(uid, deviceId);
                if (deviceStatus != null) {
                    online = deviceStatus.getOnline();
                }
            }
        }
        return online;
    }

    /**
     * 判断设备是否是红外设备
     *
     * @return
     */
    public static boolean isIrDevice(Device device) {
        boolean isIrDevice;
        int deviceType = device.getDeviceType();
        String deviceModelId = device.getModel();
        // A model equal to Allone2 and appDeviceIds 65533 and 768 are excluded before the type
        // check, so these are never IR even if their type is in the IR set. A null or empty model
        // falls through to the other checks.
        if (!StringUtil.isEmpty(deviceModelId) && deviceModelId.equals(ModelID.Allone2)) {
            isIrDevice = false;
        } else if (device.getAppDeviceId() == 65533
                || device.getAppDeviceId() == 768) {
            isIrDevice = false;
        } else {
            isIrDevice = isIrDeviceByDeviceType(deviceType);
        }
        return isIrDevice;
    }

    /**
     * 判断设备是否是红外设备
     *
     * @return
     */
    public static boolean isIrDeviceByDeviceType(int deviceType) {
        boolean isIrDevice;
        // IR types are 5, 6, 7, 32 and 33.
        isIrDevice = deviceType == 6
                || deviceType == 5
                || deviceType == 7
                || deviceType == 32
                || deviceType == 33;
        return isIrDevice;
    }

    /**
     * 判断设备是否与其他设备联动
     *
     * @return
     */
    public static boolean isLinkedDevice(Device device) {
        boolean isLinkedDevice = false;
        int deviceType = device.getDeviceType();
        // Types 18, 22, 23 and 26 count as linked, as does any device whose model is a Tuobang
        // light regardless of type.
        if (deviceType == 23
                || deviceType == 22
                || deviceType == 18
                || deviceType == 26) {
            isLinkedDevice = true;
        }

        // 脱棒灯也算作联动设备
        if (ProductManage.isTuoBangLight(device.getModel())) {
            isLinkedDevice = true;
        }
        return isLinkedDevice;
    }

    /**
     * 判断设备是否是红外设备
     *
     * @return
     */
    public static boolean isIrDevice(String uid, String deviceId) {
        DeviceDao deviceDao = new DeviceDao();
        return deviceDao.isIrDevice(uid, deviceId);
    }


    /**
     * 判断是不是WiFi空调或者红外空调TV
     *
     * @param device
     * @return
     */
    public static boolean isIrOrWifiAC(Device device) {
        int deviceType = device.getDeviceType();
        device.getModel();
        // The same type set as isIrDeviceByDeviceType plus 36, checked without the model and
        // appDeviceId exclusions used by isIrDevice.
        boolean isIrTv = deviceType == 6
                || deviceType == 5
                || deviceType == 36
                || deviceType == 7
                || deviceType == 32
                || deviceType == 33;
        return isIrTv;
    }

    /**
     * 是否窗帘
     *
     * @param deviceType
     * @return
     */
    public static boolean isCurtain(int deviceType) {
        boolean result = deviceType == 3
                || deviceType == 4
                || deviceType == 8
                || deviceType == 34
                || deviceType == 35
                || deviceType == 39
                || deviceType == 42
                || deviceType == 37;
        return result;
    }


    public static boolean isSensorDevice(int deviceType) {
        boolean ret = false;
        // Types 26 and 46 to 49, the same set as getDeviceTypes position 3.
        ret = deviceType == 26
                || deviceType == 46
                || deviceType == 47
                || deviceType == 48
                || deviceType == 49;
        return ret;
    }

    public static boolean isLeishiRGBColorTemperature(Device device) {
        boolean ret = false;
        // Compares the model with one fixed model id. A null device returns false.
        if (device != null && "33086f579f9142908865c9729b2c1eb6".equals(device.getModel())) {
            ret = true;
        }
        return ret;
    }

    public static boolean isSensor(int deviceType) {
        boolean ret = false;
        ret = deviceType == 22
                || deviceType == 23
                || deviceType == 24
                || deviceType == 26
                || deviceType == 28
                || deviceType == 27
                || deviceType == 46
                || deviceType == 47
                || deviceType == 48
                || deviceType == 49;
        return ret;
    }

    public static boolean isNewFiveSensorDevice(int deviceType) {
        boolean isNewFiveSensor = false;
        isNewFiveSensor = deviceType == 25
                || deviceType == 27
                || deviceType == 54
                || deviceType == 55
                || deviceType == 56;
        return isNewFiveSensor;
    }

    public static boolean isNew6SensorDevice(int deviceType) {
        boolean isNew6Sensor = false;
        // Covers types 22 and 23 plus the five types of isNewFiveSensorDevice, seven types in all.
        isNew6Sensor = deviceType == 23
                || deviceType == 22
                || isNewFiveSensorDevice(deviceType);
        return isNew6Sensor;
    }

    public static boolean isMagnetic(int deviceType) {
        boolean ret = false;
        // Types 46 to 49, the same set as getDeviceTypes position 12.
        ret = deviceType == 46
                || deviceType == 47
                || deviceType == 48
                || deviceType == 49;
        return ret;
    }

    /**
     * 根据设备类型获取联动系数，不支持的类型返回-1
     *
     * @param deviceType
     * @return
     */
    public static int getLinkageFactorByDeviceType(int deviceType) {
        // Only types 25, 26 and 27 get 3. Every other type, including the listed 22, 23 and 24,
        // returns -1.
        int linkageFactor = -1;
        if (deviceType == 22
                || deviceType == 23
                || deviceType == 24) {
            // 这些类型保持-1
        } else if (deviceType == 26
                || deviceType == 27
                || deviceType == 25) {
            linkageFactor = 3;
        }
        return linkageFactor;
    }

    /**
     * 房间是否存在设备
     *
     * @param uid    用户id
     * @param roomId 房间id
     * @return
     */
    public static boolean isRoomHasDevices(String uid, String roomId) {
        DeviceDao deviceDao = new DeviceDao();
        List<Device> deviceList = deviceDao.selAllDevicesByRoom(uid, roomId);
        // A null result and an empty list both count as no devices.
        return deviceList != null && deviceList.size() > 0;
    }

    /**
     * 是否楼层有设备
     *
     * @param uid     用户id
     * @param floorId 楼层id
     * @return
     */
    public static boolean isFloorHasDevices(String uid, String floorId) {
        RoomDao roomDao = new RoomDao();
        List<Room> roomList = roomDao.selRoomsByFloor(uid, floorId);
        DeviceDao deviceDao = new DeviceDao();
        // Stops at the first room that has at least one device.
        for (Room room : roomList) {
            List<Device> deviceList = deviceDao.selAllDevicesByRoom(uid, room.getRoomId());
            if (deviceList != null && deviceList.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取设备在、离线状态
     *
     * @return true在线；false离线
     */
    public static synchronized Map<String, Boolean> getDeviceOOs(List<Device> deviceList, List<DeviceStatus> statusList) {
        Map<String, Boolean> mDeviceOOs = new HashMap<String, Boolean>();// 设备在线离线状态
        if (deviceList == null || statusList == null
                || statusList.isEmpty()) {
            return mDeviceOOs;
        }
        DeviceStatusDao deviceStatusDao = new DeviceStatusDao();
        Set<String> deviceIdSet = new HashSet<String>();
        for (Device device : deviceList) {
            String uid = device.getUid();
            String deviceId = device.getDeviceId();
            // not null and not handled yet
            if (deviceId != null && !deviceIdSet.contains(deviceId)) {
                deviceIdSet.add(deviceId);//防止设备重复列表中
                if (isIrDevice(device)) {
                    // IR devices take their state from the status stored for their extAddr, not
                    // from statusList, so they can be online even when statusList holds no row for
                    // them.
                    DeviceStatus deviceStatus = deviceStatusDao.selIrDeviceStatus(uid, device.getExtAddr());
                    if (deviceStatus != null) {
                        mDeviceOOs.put(deviceId, deviceStatus.getOnline() != 0);
                    }
                    continue;
                } else {
                    // Allone devices use the single Allone status for this uid, so each one gets
                    // the same value.
                    if (ProductManage.isAlloneSunDevice(device)) {
                        DeviceStatus deviceStatus = deviceStatusDao.selAlloneStatus(uid);
                        if (deviceStatus != null) {
                            mDeviceOOs.put(deviceId, deviceStatus.getOnline() != 0);
                        }
                        continue;
                    }
                    // Linear scan of statusList for each device. Any non-zero online value counts
                    // as online.
                    for (DeviceStatus deviceStatus : statusList) {
                        if (deviceStatus != null && deviceId.equals(deviceStatus.getDeviceId())) {
                            mDeviceOOs.put(deviceId, deviceStatus.getOnline() != 0);
                            break;
                        }
                    }
                    if (!mDeviceOOs.containsKey(deviceId)) {
                        // 设备找不到可用状态的，不做处理
                    }
                }

            }
        }
        deviceIdSet.clear();
        return mDeviceOOs;
    }

    /***
     * 获取设备显示排序的权重
     * @param deviceType
     * @return
     */
    public static int getDeviceOrderWeight(int deviceType) {
        int weight = 0;
        // Unlisted types, such as 4, 7, 17 and 18, get weight 0. The listed types each get a
        // distinct weight from 1 to 37.
        switch (deviceType) {
            case 0:
                weight = 2;
                break;
            case 1:
                weight = 1;
                break;
            case 2:
                weight = 6;
                break;
            case 3:
                weight = 19;
                break;
            case 5:
                weight = 12;
                break;
            case 6:
                weight = 13;
                break;
            case 8:
                weight = 20;
                break;
            case 9:
                weight = 26;
                break;
            case 10:
                weight = 27;
                break;
            case 11:
                weight = 16;
                break;
            case 14:
                weight = 18;
                break;
            case 15:
                weight = 29;
                break;
            case 16:
                weight = 28;
                break;
            case 19:
                weight = 4;
                break;
            case 21:
                weight = 17;
                break;
            case 26:
                weight = 7;
                break;
            case 32:
                weight = 14;
                break;
            case 33:
                weight = 15;
                break;
            case 34:
                weight = 24;
                break;
            case 35:
                weight = 25;
                break;
            case 37:
                weight = 21;
                break;
            case 38:
                weight = 3;
                break;
            case 39:
                weight = 22;
                break;
            case 42:
                weight = 23;
                break;
            case 43:
                weight = 5;
                break;
            case 44:
                weight = 32;
                break;
            case 45:
                weight = 33;
                break;
            case 46:
                weight = 8;
                break;
            case 47:
                weight = 9;
                break;
            case 48:
                weight = 10;
                break;
            case 49:
                weight = 11;
                break;
            case 50:
                weight = 30;
                break;
            case 51:
                weight = 31;
                break;
            case 54:
                weight = 34;
                break;
            case 61:
                weight = 35;
                break;
            case 62:
                weight = 36;
                break;
            case 63:
                weight = 37;
                break;
            default:
                break;
        }
        return weight;
    }

    /**
     * 等于null或者空集合，表示没有需要提醒的设备。
     *
     * @param mainUid
     * @return
     */
    public static List<Device> getEnergyDevices(String mainUid) {
        // Always returns a list, empty when mainUid is empty or nothing matches, never null.
        List<Device> energyRemindDevices = new ArrayList<Device>();
        if (!StringUtil.isEmpty(mainUid)) {
            DeviceDao deviceDao = new DeviceDao();
            DeviceStatusDao deviceStatusDao = new DeviceStatusDao();
            List<Device> deviceFacilitateList = deviceDao.selNeedCloseZigbeeLampsDevices(mainUid);
            // Sorting happens before filtering, so the result keeps this display order.
            DeviceSort.sortDevices(deviceFacilitateList, null, false, false, false);
            for (Device device : deviceFacilitateList) {
                String uid = device.getUid();
                DeviceStatus deviceStatus;
                deviceStatus = deviceStatusDao.selDeviceStatus(uid, device);
                // For multi-circuit RGBW products only the type-19 entry is kept, and its state is
                // read from the main status. The main status is 0 only when every sub-device is
                // off.
                if (ProductManage.isSkyRGBW(device)) {
                    //对于多回路rgbw设备，不传子设备device id，而是主设备deviceId,主设备只有在所有子设备都关闭时才是value 0;
                    if (device.getDeviceType() != 19) {
                        continue;
                    }
                    deviceStatus = deviceStatusDao.getRgbwMainStatus(device);
                }
                // A device is reminded only if its status row exists, the user's reminder setting
                // is 0, value1 is 0 and online is exactly 1. Any other online value excludes it.
                if (deviceStatus != null //非null表示不隐藏
                        && EnergyReminderCache.getEnergyReminder(context, mainUid) == 0 //为0表示自然提醒。
                        && deviceStatus.getValue1() == 0 //为0表示关闭状态。
                        && deviceStatus.getOnline() == 1) {
                    energyRemindDevices.add(device);
                }
            }
        }
        return energyRemindDevices;
    }

    /**
     * 删除设备的时候，必须删除与之关联的信息
     *
     * @param uid
     * @param deviceId
     */
    public static void delDevice(String uid, String deviceId) {
        // An empty deviceId deletes nothing. Messages are removed for the current user id, not for
        // the uid parameter. The IR record is removed by deviceId alone.
        if (!TextUtils.isEmpty(deviceId)) {
            //删除设备
            new DeviceDao().delDeviceById(uid, deviceId);
            //删除设备对应的消息
            new MessageDao().delMessagesByUserIdAndDeviceId(UserCache.getCurrentUserId(ViHomeApplication.getContext()), deviceId);
            //删除设备对应的外部红外
            KKIrDao.getInstance().delIrByBindDeviceId(deviceId);
            //删除设备对应的模式
            new FrequentlyModeDao().delFrequentlyModesByDeviceId(uid,deviceId);
        }
    }

}
