/*
 * Sorts smart-home devices into groups by their integer type, model string and app device ID, and
 * turns fixed lists of types into comma-separated strings for SQL. getDeviceTypes holds every type
 * list, keyed by a position number. The public *ListTypes methods and the *SQL builders all read
 * from it, and the int constants below reuse the same position numbers. Online state comes from
 * the device and device-status tables, and an IR device takes the state of the IR repeater that
 * shares its extAddr. Every member is static; the only shared state is the application context
 * captured when the class loads, which the energy-reminder check reads.
 */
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
import com.zenlavex.homemate.data.DeviceOrderWeight;
import com.zenlavex.homemate.data.DeviceType;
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
     * Read once from ViHomeApplication when the class is first loaded and never reassigned
     * afterwards; getEnergyDevices passes it to EnergyReminderCache on every device it checks.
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

    /**
     * Like the constants above, this equals a position in getDeviceTypes: 12 lists the four
     * magnetic types, and 6, 8, 9, 10 and 11 match the lists their comments name. Passing any of
     * them to getTypeSQL(int) therefore yields that list as a comma-separated string.
     */
    public static final int MAGNETIC = 12;

    /**
     * 判断设备在线离线是否是根据app状态来判断，而不是根据报活指令来显示的
     *
     * @param deviceId
     * @return
     */
    public static boolean isAllowZigbeeDeviceOfflineByDeviceId(String deviceId) {
        // The result is true only when a device row exists for this ID and its type is REMOTE; an
        // unknown deviceId, or any other type, gives false.
        DeviceDao deviceDao = new DeviceDao();
        Device device = deviceDao.selDevice(deviceId);
        if (device != null) {
            if (device.getDeviceType() == DeviceType.REMOTE) {
                return true;
            }
        }
        return false;
    }

    public static boolean isControlNoDefaultResponeByOrder(String order) {
        // An exact, case-sensitive match: only the order "ac control" returns true. A null order
        // returns false because equals is called on the literal, not on the argument.
        if("ac control".equals(order)){
            return true;
        }
        return false;
    }

    public static boolean isProperty(String order) {
        // A null or empty order is never treated as a property.
        if (StringUtil.isEmpty(order)) {
            return false;
        }
        // Any other order counts as a property unless OrderUtil classes it as an IR or scene
        // order, or it is exactly "all alarm" or "all disalarm".
        if (!OrderUtil.isIrOrder(order)
                && !OrderUtil.isSceneOrder(order)
                && !order.equals("all alarm")
                && !order.equals("all disalarm")) {
            return true;
        }
        return false;
    }

    public static String getOrderBySQL() {
        // Combined with getSortSQL this gives " ORDER BY  appDeviceId,extAddr,endpoint,createTime
        // ASC". In SQL the trailing ASC binds only to createTime, but the other three keys sort
        // ascending by default, so the whole order is ascending.
        return " ORDER BY " + getSortSQL() + " ASC";
    }

    public static String getSortSQL() {
        // 为保证排序结果一致，按这四个字段排序
        return " appDeviceId,extAddr,endpoint,createTime ";
    }

    public static String getDeviceControlTypeSQL() {
        // Joins the position-0 types with commas and no spaces: every element except the last gets
        // a trailing comma. For example, types {1, 2, 3} give "1,2,3"; an empty array gives "".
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
        return stringBuffer.toString();
    }

    public static String getZigbeeLampsSQL() {
        // Position 4 holds the four lamp types: DIMMER, LAMP, RGB and COLOR_TEMPERATURE_LAMP.
        return getTypeSQL(getZigbeeLampsTypes());
    }

    private static String getTypeSQL(int[] types) {
        // Shared joiner for an explicit array. A one-element array gives just that number, and
        // there is never a trailing separator because the last index skips the comma.
        StringBuffer stringBuffer = new StringBuffer();
        int len = types.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                stringBuffer.append(types[i]);
            } else {
                stringBuffer.append(types[i] + ",");
            }
        }
        return stringBuffer.toString();
    }

    public static String getTypeSQL(int postion) {
        StringBuffer stringBuffer = new StringBuffer();
        // Same join for the list at the given position. A position with no case in getDeviceTypes,
        // such as 13, yields an empty array and so an empty string.
        int[] types = getDeviceTypes(postion);
        int len = types.length;
        for (int i = 0; i < len; i++) {
            if (i == len - 1) {
                stringBuffer.append(types[i]);
            } else {
                stringBuffer.append(types[i] + ",");
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 返回在安防中显示的设备类型
     *
     * @return
     */
    public static String getSecurityControlTypeSQL() {
        // Position 1 holds four types: CAMERA, FLAMMABLE_GAS, INFRARED_SENSOR and SMOKE_SENSOR.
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
        return stringBuffer.toString();
    }

    /**
     * 返回唯讯控制设备列表
     *
     * @return
     */
    public static String getVicenterDevicesSQL() {
        // Position 2 holds the five IR types plus COCO, S20, ALLONE, CLOTHE_SHORSE and BACK_MUSIC.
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
        return stringBuffer.toString();
    }

    /**
     * 返回传感器设备列表
     *
     * @return
     */
    public static String getDeviceSensorSQL() {
        // Position 3 holds INFRARED_SENSOR and the four magnetic types, the same set
        // isSensorDevice accepts.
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
        return stringBuffer.toString();
    }

    /**
     * 返回微视达设备类列表
     *
     * @return
     */
    public static String getWeiShiDaDeviceTypeSQL() {
        // Reads position 9, the value of WEI_SHI_DA_CONTROL_DEVICE, not position 10, so the seven
        // sensor types that position 10 adds are absent.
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
        return stringBuffer.toString();
    }


    /**
     * 返回在智能设备列表中显示的设备类型
     *
     * @return
     */
    public static int[] getDeviceControlListTypes() {
        // Each accessor builds a fresh array on every call, so a caller may change the returned
        // array without affecting later calls.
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
        // Position 9 holds the eight curtain-like types, the four lamp types and OUTLET. Position
        // 10 (WEI_SHI_DA_DEVICE) holds the same list plus seven sensor types and is reached only
        // through getTypeSQL(int).
        return getDeviceTypes(9);
    }


    private static int[] getDeviceTypes(int position) {
        // Types are collected in a list because each position has a different count, and copied to
        // an int[] at the end. Insertion order is kept, so it is also the order of the joined SQL
        // strings.
        List<Integer> types = new ArrayList<>();
        // Positions without a case fall to default and give an empty array. A type may sit under
        // several positions; CAMERA, for instance, is in both 0 and 1.
        switch (position) {
            case 0:
                // 智能设备
                types.add(DeviceType.DIMMER);
                types.add(DeviceType.LAMP);
                types.add(DeviceType.OUTLET);
                types.add(DeviceType.SCREEN);
                types.add(DeviceType.WINDOW_SHADES);
                types.add(DeviceType.AC);
                types.add(DeviceType.TV);
                types.add(DeviceType.SPEAKER_BOX);
                types.add(DeviceType.CURTAIN);
                types.add(DeviceType.CONTACT_RELAY);
                types.add(DeviceType.SWITCH_RELAY);
                types.add(DeviceType.REPEATER);
                types.add(DeviceType.LUMINANCE_SENSOR);
                types.add(DeviceType.RGB);
                types.add(DeviceType.VIDEO_INTERCOM);
                types.add(DeviceType.LOCK);
                types.add(DeviceType.STB);
                types.add(DeviceType.SELF_DEFINE_IR);
                types.add(DeviceType.CURTAIN_PERCENT);
                types.add(DeviceType.ROLLER_SHADES_PERCENT);
                types.add(DeviceType.PUSH_WINDOW);
                types.add(DeviceType.COLOR_TEMPERATURE_LAMP);
                types.add(DeviceType.ROLLING_GATE);
                types.add(DeviceType.ROLLER_SHUTTERS);
                types.add(DeviceType.INFRARED_SENSOR);
                types.add(DeviceType.MAGNETIC);
                types.add(DeviceType.MAGNETIC_WINDOW);
                types.add(DeviceType.MAGNETIC_DRAWER);
                types.add(DeviceType.MAGNETIC_OTHER);
                types.add(DeviceType.CAMERA);
                break;
            case 1:
                //安防
                types.add(DeviceType.CAMERA);
                types.add(DeviceType.FLAMMABLE_GAS);
                types.add(DeviceType.INFRARED_SENSOR);
                types.add(DeviceType.SMOKE_SENSOR);
                break;
            case 2:
                // 唯讯设备列表
                types.add(DeviceType.AC);
                types.add(DeviceType.TV);
                types.add(DeviceType.SPEAKER_BOX);
                types.add(DeviceType.STB);
                types.add(DeviceType.SELF_DEFINE_IR);
                types.add(DeviceType.COCO);
                types.add(DeviceType.S20);
                types.add(DeviceType.ALLONE);
                types.add(DeviceType.CLOTHE_SHORSE);
                types.add(DeviceType.BACK_MUSIC);
                break;
            case 3:
                // Sensor list: infrared plus the four magnetic variants.
                types.add(DeviceType.INFRARED_SENSOR);
                types.add(DeviceType.MAGNETIC);
                types.add(DeviceType.MAGNETIC_WINDOW);
                types.add(DeviceType.MAGNETIC_DRAWER);
                types.add(DeviceType.MAGNETIC_OTHER);
                break;
            case 4:
                types.add(DeviceType.DIMMER);
                types.add(DeviceType.LAMP);
                types.add(DeviceType.RGB);
                types.add(DeviceType.COLOR_TEMPERATURE_LAMP);
                break;
            case 5:
                // 微视达智能面板可控设备
                types.add(DeviceType.MAGNETIC);
                types.add(DeviceType.MAGNETIC_WINDOW);
                types.add(DeviceType.MAGNETIC_DRAWER);
                types.add(DeviceType.MAGNETIC_OTHER);
                types.add(DeviceType.INFRARED_SENSOR);
                types.add(DeviceType.VICENTER);
                types.add(DeviceType.MINIHUB);
                types.add(DeviceType.LOCK);
                types.add(DeviceType.SCENE_KEYPAD);
                types.add(DeviceType.FIVE_KEY_SCENE_KEYPAD);
                types.add(DeviceType.SEVEN_KEY_SCENE_KEYPAD);
                types.add(DeviceType.ONE_KEY_SCENE_KEYPAD);
                types.add(DeviceType.TWO_KEY_SCENE_KEYPAD);
                types.add(DeviceType.FOUR_KEY_SCENE_KEYPAD);
                types.add(DeviceType.REMOTE);
                types.add(DeviceType.IR_REPEATER);
                types.add(DeviceType.FLAMMABLE_GAS);
                types.add(DeviceType.WATER_SENSOR);
                types.add(DeviceType.TEMPERATURE_SENSOR);
                types.add(DeviceType.SMOKE_SENSOR);
                types.add(DeviceType.HUMIDITY_SENSOR);
                types.add(DeviceType.CO_SENSOR);
                types.add(DeviceType.SOS_SENSOR);
                types.add(DeviceType.ALLONE);

                break;
            case 6:
                // 首页不显示
                types.add(DeviceType.VICENTER);
                types.add(DeviceType.MINIHUB);
                break;
            case 7:
                // 面板控制
                types.add(DeviceType.FLAMMABLE_GAS);
                types.add(DeviceType.WATER_SENSOR);
                types.add(DeviceType.TEMPERATURE_SENSOR);
                types.add(DeviceType.SMOKE_SENSOR);
                types.add(DeviceType.HUMIDITY_SENSOR);
                types.add(DeviceType.CO_SENSOR);
                types.add(DeviceType.SOS_SENSOR);
                types.add(DeviceType.INFRARED_SENSOR);
                types.add(DeviceType.MAGNETIC);
                types.add(DeviceType.MAGNETIC_WINDOW);
                types.add(DeviceType.MAGNETIC_DRAWER);
                types.add(DeviceType.MAGNETIC_OTHER);
                break;
            case 8:
                //面板控制的情景设备
                types.add(DeviceType.DIMMER);
                types.add(DeviceType.LAMP);
                types.add(DeviceType.RGB);
                types.add(DeviceType.COLOR_TEMPERATURE_LAMP);
                types.add(DeviceType.OUTLET);
                types.add(DeviceType.S20);
                break;
            case 9:
                //微视达面板可控设备
                types.add(DeviceType.CURTAIN);
                types.add(DeviceType.SCREEN);
                types.add(DeviceType.WINDOW_SHADES);
                types.add(DeviceType.CURTAIN_PERCENT);
                types.add(DeviceType.ROLLER_SHADES_PERCENT);
                types.add(DeviceType.PUSH_WINDOW);
                types.add(DeviceType.ROLLING_GATE);
                types.add(DeviceType.ROLLER_SHUTTERS);
                types.add(DeviceType.DIMMER);
                types.add(DeviceType.LAMP);
                types.add(DeviceType.RGB);
                types.add(DeviceType.COLOR_TEMPERATURE_LAMP);
                types.add(DeviceType.OUTLET);
                break;

            case 10:
                //微视达可控设备
                types.add(DeviceType.CURTAIN);
                types.add(DeviceType.SCREEN);
                types.add(DeviceType.WINDOW_SHADES);
                types.add(DeviceType.CURTAIN_PERCENT);
                types.add(DeviceType.ROLLER_SHADES_PERCENT);
                types.add(DeviceType.PUSH_WINDOW);
                types.add(DeviceType.ROLLING_GATE);
                types.add(DeviceType.ROLLER_SHUTTERS);
                types.add(DeviceType.DIMMER);
                types.add(DeviceType.LAMP);
                types.add(DeviceType.RGB);
                types.add(DeviceType.COLOR_TEMPERATURE_LAMP);
                types.add(DeviceType.OUTLET);
                types.add(DeviceType.FLAMMABLE_GAS);
                types.add(DeviceType.WATER_SENSOR);
                types.add(DeviceType.TEMPERATURE_SENSOR);
                types.add(DeviceType.SMOKE_SENSOR);
                types.add(DeviceType.HUMIDITY_SENSOR);
                types.add(DeviceType.CO_SENSOR);
                types.add(DeviceType.SOS_SENSOR);
                break;

            case 11:
                // 脱棒设备
                types.add(DeviceType.DIMMER);
                types.add(DeviceType.COLOR_TEMPERATURE_LAMP);
                break;
            case 12:
                types.add(DeviceType.MAGNETIC);
                types.add(DeviceType.MAGNETIC_WINDOW);
                types.add(DeviceType.MAGNETIC_DRAWER);
                types.add(DeviceType.MAGNETIC_OTHER);
                break;
            default:
                break;

        }
        // Unboxing copy; the list never holds null because every add passes an int constant.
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
        // Only the value 255 counts as not set. Every other value, including 0 and negatives,
        // returns false.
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
        // Stays 2 when the device row, an IR device's repeater row or the status row is missing, so
        // callers can tell "unknown" from 0 (offline) and 1 (online).
        int online = 2;

        DeviceDao deviceDao = new DeviceDao();
        // Looked up by both uid and deviceId; if no row is found, the result stays 2.
        Device device = deviceDao.selDevice(uid, deviceId);
        if (device != null) {
            int deviceType = device.getDeviceType();
            int appDeviceId = device.getAppDeviceId();
            // 这些设备默认总是在线
            if (deviceType == DeviceType.REMOTE
                    || deviceType == DeviceType.LOCK
                    || deviceType == DeviceType.PANALARM
                    || deviceType == DeviceType.CAMERA
                    || appDeviceId == 6
                    || appDeviceId == 254
                    || appDeviceId == 65535
                    ) {
                online = 1;
            } else {
                // deviceId is overwritten with the repeater's ID, so the status query below reads
                // the repeater's row instead of the IR device's own. A missing repeater returns 2
                // at once.
                if (isIrDevice(device)) {
                    // 红外设备取所在红外转发器的状态
                    String deivceExt = device.getExtAddr();
                    Device ir_repeater_device = deviceDao.selDeviceByExtAddrAndDeviceType(uid,
                            deivceExt, DeviceType.IR_REPEATER);
                    if (ir_repeater_device == null) {
                        return online;
                    }
                    deviceId = ir_repeater_device.getDeviceId();
                }
                DeviceStatusDao deviceStatusDao = new DeviceStatusDao();
                DeviceStatus deviceStatus = deviceStatusDao.selDeviceStatus(uid, deviceId);
                if (deviceStatus != null) {
                    // The stored value is passed back unchanged, so whatever the status row holds
                    // reaches the caller, not only 0 or 1.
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
        // Requires a non-null device. The checks run in order. A model equal to ModelID.Allone2 is
        // never IR. Next, appDeviceId 65533 or 768 is never IR. Only then does the device type
        // decide. A null or empty model skips the first check rather than failing.
        int deviceType = device.getDeviceType();
        String deviceModelId = device.getModel();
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
        // Five types count as IR here. This type-only test has none of the model or appDeviceId
        // exceptions that isIrDevice(Device) applies first.
        isIrDevice = deviceType == DeviceType.TV
                || deviceType == DeviceType.AC
                || deviceType == DeviceType.SPEAKER_BOX
                || deviceType == DeviceType.STB
                || deviceType == DeviceType.SELF_DEFINE_IR;
        return isIrDevice;
    }

    /**
     * 判断设备是否与其他设备联动
     *
     * @return
     */
    public static boolean isLinkedDevice(Device device) {
        boolean isLinkedDevice = false;
        // Four sensor types count as linked. So does any device whose model
        // ProductManage.isTuoBangLight accepts, whatever its type, because the second check can
        // only set the flag to true.
        int deviceType = device.getDeviceType();
        if (deviceType == DeviceType.HUMIDITY_SENSOR
                || deviceType == DeviceType.TEMPERATURE_SENSOR
                || deviceType == DeviceType.LUMINANCE_SENSOR
                || deviceType == DeviceType.INFRARED_SENSOR) {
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
        // Delegates to DeviceDao's own query by uid and deviceId, so no Device is loaded or
        // inspected here.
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
        // Accepts the five isIrDeviceByDeviceType types plus AC_PANEL, six in all. The test uses
        // the type alone, without the model or appDeviceId exceptions of isIrDevice(Device).
        return deviceType == DeviceType.TV
                || deviceType == DeviceType.AC
                || deviceType == DeviceType.AC_PANEL
                || deviceType == DeviceType.SPEAKER_BOX
                || deviceType == DeviceType.STB
                || deviceType == DeviceType.SELF_DEFINE_IR;
    }

    /**
     * 是否窗帘
     *
     * @param deviceType
     * @return
     */
    public static boolean isCurtain(int deviceType) {
        // Eight types, the same set that opens positions 9 and 10 in getDeviceTypes.
        return deviceType == DeviceType.SCREEN
                || deviceType == DeviceType.WINDOW_SHADES
                || deviceType == DeviceType.CURTAIN
                || deviceType == DeviceType.CURTAIN_PERCENT
                || deviceType == DeviceType.ROLLER_SHADES_PERCENT
                || deviceType == DeviceType.ROLLING_GATE
                || deviceType == DeviceType.ROLLER_SHUTTERS
                || deviceType == DeviceType.PUSH_WINDOW;
    }


    public static boolean isSensorDevice(int deviceType) {
        boolean ret = false;
        // Infrared plus the four magnetic types, matching position 3. Narrower than isSensor,
        // which adds five more types.
        ret = deviceType == DeviceType.INFRARED_SENSOR
                || deviceType == DeviceType.MAGNETIC
                || deviceType == DeviceType.MAGNETIC_WINDOW
                || deviceType == DeviceType.MAGNETIC_DRAWER
                || deviceType == DeviceType.MAGNETIC_OTHER;
        return ret;
    }

    public static boolean isLeishiRGBColorTemperature(Device device) {
        boolean ret = false;
        // A null device returns false. Otherwise the result is true only when the model equals
        // this one exact string.
        if (device != null && "33086f579f9142908865c9729b2c1eb6".equals(device.getModel())) {
            ret = true;
        }
        return ret;
    }

    public static boolean isSensor(int deviceType) {
        boolean ret = false;
        // Ten types: the five of isSensorDevice plus temperature, humidity, air purity, PANALARM
        // and smoke.
        ret = deviceType == DeviceType.TEMPERATURE_SENSOR
                || deviceType == DeviceType.HUMIDITY_SENSOR
                || deviceType == DeviceType.AIR_PURITY_SENSOR
                || deviceType == DeviceType.INFRARED_SENSOR
                || deviceType == DeviceType.PANALARM
                || deviceType == DeviceType.SMOKE_SENSOR
                || deviceType == DeviceType.MAGNETIC
                || deviceType == DeviceType.MAGNETIC_WINDOW
                || deviceType == DeviceType.MAGNETIC_DRAWER
                || deviceType == DeviceType.MAGNETIC_OTHER;
        return ret;
    }

    public static boolean isNewFiveSensorDevice(int deviceType) {
        boolean isNewFiveSensor = false;
        // Five types: flammable gas, smoke, water, CO and SOS.
        isNewFiveSensor = deviceType == DeviceType.FLAMMABLE_GAS
                || deviceType == DeviceType.SMOKE_SENSOR
                || deviceType == DeviceType.WATER_SENSOR
                || deviceType == DeviceType.CO_SENSOR
                || deviceType == DeviceType.SOS_SENSOR;
        return isNewFiveSensor;
    }

    public static boolean isNew6SensorDevice(int deviceType) {
        boolean isNew6Sensor = false;
        // Humidity and temperature plus the five of isNewFiveSensorDevice, seven types in all.
        isNew6Sensor = deviceType == DeviceType.HUMIDITY_SENSOR
                || deviceType == DeviceType.TEMPERATURE_SENSOR
                || isNewFiveSensorDevice(deviceType);
        return isNew6Sensor;
    }

    public static boolean isMagnetic(int deviceType) {
        boolean ret = false;
        // The same four magnetic types appear under positions 0, 3, 5, 7 and 12 of getDeviceTypes.
        ret = deviceType == DeviceType.MAGNETIC
                || deviceType == DeviceType.MAGNETIC_WINDOW
                || deviceType == DeviceType.MAGNETIC_DRAWER
                || deviceType == DeviceType.MAGNETIC_OTHER;
        return ret;
    }

    /**
     * 根据设备类型获取联动系数，不支持的类型返回-1
     *
     * @param deviceType
     * @return
     */
    public static int getLinkageFactorByDeviceType(int deviceType) {
        // Starts at -1 and only the second branch changes it. For example, INFRARED_SENSOR gives
        // 3. TEMPERATURE_SENSOR matches the first branch and stays -1. LAMP matches neither branch
        // and is also -1, so the first branch gives the same result as the default.
        int linkageFactor = -1;
        if (deviceType == DeviceType.TEMPERATURE_SENSOR
                || deviceType == DeviceType.HUMIDITY_SENSOR
                || deviceType == DeviceType.AIR_PURITY_SENSOR) {
            // 这些类型保持-1
        } else if (deviceType == DeviceType.INFRARED_SENSOR
                || deviceType == DeviceType.SMOKE_SENSOR
                || deviceType == DeviceType.FLAMMABLE_GAS) {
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
        // A null list and an empty list both count as no devices.
        List<Device> deviceList = deviceDao.selAllDevicesByRoom(uid, roomId);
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
        // Runs one device query per room and stops at the first room that has any device; a floor
        // with no rooms returns false.
        List<Room> roomList = roomDao.selRoomsByFloor(uid, floorId);
        DeviceDao deviceDao = new DeviceDao();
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
        // The method is synchronized on the class, so concurrent callers run one at a time. Each
        // call still builds its own map.
        Map<String, Boolean> mDeviceOOs = new HashMap<String, Boolean>();// 设备在线离线状态
        // The early return gives an empty map whenever statusList is empty, even for IR and Allone
        // devices whose state would come from DeviceStatusDao rather than from statusList.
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
                    // An IR device's state comes from the status found by its extAddr through
                    // selIrDeviceStatus; statusList is not searched for it.
                    DeviceStatus deviceStatus = deviceStatusDao.selIrDeviceStatus(uid, device.getExtAddr());
                    if (deviceStatus != null) {
                        // Any nonzero online value maps to true: 1 gives true and 0 gives false.
                        mDeviceOOs.put(deviceId, deviceStatus.getOnline() != 0);
                    }
                    continue;
                } else {
                    if (ProductManage.isAlloneSunDevice(device)) {
                        // Devices that ProductManage.isAlloneSunDevice accepts take the status
                        // DeviceStatusDao.selAlloneStatus returns for the uid alone, without using
                        // their own deviceId.
                        DeviceStatus deviceStatus = deviceStatusDao.selAlloneStatus(uid);
                        if (deviceStatus != null) {
                            mDeviceOOs.put(deviceId, deviceStatus.getOnline() != 0);
                        }
                        continue;
                    }
                    // Linear scan of statusList for each device, taking the first matching entry
                    // and skipping null entries. Cost grows with the product of the two list
                    // sizes.
                    for (DeviceStatus deviceStatus : statusList) {
                        if (deviceStatus != null && deviceId.equals(deviceStatus.getDeviceId())) {
                            mDeviceOOs.put(deviceId, deviceStatus.getOnline() != 0);
                            break;
                        }
                    }
                    // A device with no matching status gets no key at all, so a caller must handle
                    // a missing key separately from false.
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
        // Types not listed in the switch, such as SMOKE_SENSOR or FLAMMABLE_GAS, keep weight 0.
        int weight = 0;
        switch (deviceType) {
            // Each case maps a DeviceType to the DeviceOrderWeight constant of the same name. Java
            // requires the DeviceType values used as case labels to be compile-time constants.
            case DeviceType.DIMMER:
                weight = DeviceOrderWeight.DIMMER;
                break;
            case DeviceType.LAMP:
                weight = DeviceOrderWeight.LAMP;
                break;
            case DeviceType.OUTLET:
                weight = DeviceOrderWeight.OUTLET;
                break;
            case DeviceType.SCREEN:
                weight = DeviceOrderWeight.SCREEN;
                break;
            case DeviceType.AC:
                weight = DeviceOrderWeight.AC;
                break;
            case DeviceType.TV:
                weight = DeviceOrderWeight.TV;
                break;
            case DeviceType.CURTAIN:
                weight = DeviceOrderWeight.CURTAIN;
                break;
            case DeviceType.CONTACT_RELAY:
                weight = DeviceOrderWeight.CONTACT_RELAY;
                break;
            case DeviceType.SWITCH_RELAY:
                weight = DeviceOrderWeight.SWITCH_RELAY;
                break;
            case DeviceType.IR_REPEATER:
                weight = DeviceOrderWeight.IR_REPEATER;
                break;
            case DeviceType.CAMERA:
                weight = DeviceOrderWeight.CAMERA;
                break;
            case DeviceType.SCENE_KEYPAD:
                weight = DeviceOrderWeight.SCENE_KEYPAD;
                break;
            case DeviceType.REMOTE:
                weight = DeviceOrderWeight.REMOTE;
                break;
            case DeviceType.RGB:
                weight = DeviceOrderWeight.RGB;
                break;
            case DeviceType.LOCK:
                weight = DeviceOrderWeight.LOCK;
                break;
            case DeviceType.INFRARED_SENSOR:
                weight = DeviceOrderWeight.INFRARED_SENSOR;
                break;
            case DeviceType.STB:
                weight = DeviceOrderWeight.STB;
                break;
            case DeviceType.SELF_DEFINE_IR:
                weight = DeviceOrderWeight.SELF_DEFINE_IR;
                break;
            case DeviceType.CURTAIN_PERCENT:
                weight = DeviceOrderWeight.CURTAIN_PERCENT;
                break;
            case DeviceType.ROLLER_SHADES_PERCENT:
                weight = DeviceOrderWeight.ROLLER_SHADES_PERCENT;
                break;
            case DeviceType.PUSH_WINDOW:
                weight = DeviceOrderWeight.PUSH_WINDOW;
                break;
            case DeviceType.COLOR_TEMPERATURE_LAMP:
                weight = DeviceOrderWeight.COLOR_TEMPERATURE_LAMP;
                break;
            case DeviceType.ROLLING_GATE:
                weight = DeviceOrderWeight.ROLLING_GATE;
                break;
            case DeviceType.ROLLER_SHUTTERS:
                weight = DeviceOrderWeight.ROLLER_SHUTTERS;
                break;
            case DeviceType.COCO:
                weight = DeviceOrderWeight.COCO;
                break;
            case DeviceType.VICENTER:
                weight = DeviceOrderWeight.VICENTER;
                break;
            case DeviceType.MINIHUB:
                weight = DeviceOrderWeight.MINIHUB;
                break;
            case DeviceType.MAGNETIC:
                weight = DeviceOrderWeight.MAGNETIC;
                break;
            case DeviceType.MAGNETIC_WINDOW:
                weight = DeviceOrderWeight.MAGNETIC_WINDOW;
                break;
            case DeviceType.MAGNETIC_DRAWER:
                weight = DeviceOrderWeight.MAGNETIC_DRAWER;
                break;
            case DeviceType.MAGNETIC_OTHER:
                weight = DeviceOrderWeight.MAGNETIC_OTHER;
                break;
            case DeviceType.FIVE_KEY_SCENE_KEYPAD:
                weight = DeviceOrderWeight.FIVE_KEY_SCENE_KEYPAD;
                break;
            case DeviceType.SEVEN_KEY_SCENE_KEYPAD:
                weight = DeviceOrderWeight.SEVEN_KEY_SCENE_KEYPAD;
                break;
            case DeviceType.WATER_SENSOR:
                weight = DeviceOrderWeight.WATER_SENSOR;
                break;
            case DeviceType.ONE_KEY_SCENE_KEYPAD:
                weight = DeviceOrderWeight.ONE_KEY_SCENE_KEYPAD;
                break;
            case DeviceType.TWO_KEY_SCENE_KEYPAD:
                weight = DeviceOrderWeight.TWO_KEY_SCENE_KEYPAD;
                break;
            case DeviceType.FOUR_KEY_SCENE_KEYPAD:
                weight = DeviceOrderWeight.FOUR_KEY_SCENE_KEYPAD;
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
        // The method never returns null; this list is returned even when mainUid is null or empty
        // or no device qualifies.
        List<Device> energyRemindDevices = new ArrayList<Device>();
        if (!StringUtil.isEmpty(mainUid)) {
            DeviceDao deviceDao = new DeviceDao();
            DeviceStatusDao deviceStatusDao = new DeviceStatusDao();
            // The candidate devices are sorted with DeviceSort before filtering, so the returned
            // list keeps that sort order.
            List<Device> deviceFacilitateList = deviceDao.selNeedCloseZigbeeLampsDevices(mainUid);
            DeviceSort.sortDevices(deviceFacilitateList, null, false, false, false);
            for (Device device : deviceFacilitateList) {
                String uid = device.getUid();
                DeviceStatus deviceStatus;
                // Each device's own status is looked up first; it is replaced below for SkyRGBW
                // devices.
                deviceStatus = deviceStatusDao.selDeviceStatus(uid, device);
                if (ProductManage.isSkyRGBW(device)) {
                    //对于多回路rgbw设备，不传子设备device id，而是主设备deviceId,主设备只有在所有子设备都关闭时才是value 0;
                    if (device.getDeviceType() != DeviceType.RGB) {
                        continue;
                    }
                    deviceStatus = deviceStatusDao.getRgbwMainStatus(device);
                }
                // Online must equal exactly 1 here, unlike getDeviceOOs, which takes any nonzero
                // value. The reminder setting depends only on mainUid, so when it is nonzero no
                // device passes and the list comes back empty.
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
        // A null or empty deviceId deletes nothing. Messages are removed for the current user ID
        // from UserCache, not for the uid argument. KK IR records are removed by the bound
        // deviceId alone, while the device row and frequently used modes use both uid and
        // deviceId.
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
