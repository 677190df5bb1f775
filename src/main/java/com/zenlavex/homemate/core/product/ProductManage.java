/*
 * Classifies devices and gateways into product families and looks up their type, model and wifi
 * flag. Most checks compare a device's model string against fixed model ids or prefixes, or
 * compare its device type against DeviceType constants. Lookups go through layers in order: static
 * in-memory maps first, then GatewayCache, then DAO queries. The wifi flag is the shared key:
 * getWifiFlagByModel maps a model to -1, 1, 2, 3 or a value from the device description table, and
 * the gateway and wifi checks test that number. The static maps are shared across threads through
 * the one instance that getInstance returns.
 */
package com.zenlavex.homemate.core.product;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.GatewayServerDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.data.ModelID;
import com.zenlavex.homemate.sharedPreferences.GatewayCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 产品管理类，判断设备或网关是否是某一类型的产品。
 * <p>
 * 判断网关是否是Vicenter300或300HUB,请使用：{@link #isVicenter300(String, String)}
 */
public class ProductManage {

    /**
     * 类日志标签。
     */
    private static final String TAG = ProductManage.class.getSimpleName();

    private static final String LOCK = "ProductManageLock";

    /**
     * 设备或网关型号的缓存。
     */
    private static ConcurrentHashMap<String, String> sModelMap = new ConcurrentHashMap<>();

    /**
     * 用户保存设备类型的集合。
     */
    private static ConcurrentHashMap<String, Integer> sDeviceTypeMap = new ConcurrentHashMap<>();

    /**
     * Per-uid wifi flags that getWifiFlag(String) checks before working one out from the model. A
     * present entry wins over the model-based lookup. The map is static, so it is shared by all
     * callers for the life of the process.
     */
    private static ConcurrentHashMap<String, Integer> sWifiFlags = new ConcurrentHashMap<>();

    /**
     * Returns the single instance held by ProductManageHolder. The JVM initializes the holder
     * class on the first call, and class initialization runs only once, so every caller gets the
     * same object.
     */
    public static final ProductManage getInstance() {
        return ProductManageHolder.INSTANCE;
    }

    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private ProductManage() {
    }

    /**
     * Used by isWifiDevice(String, int) and isCamera530(String, int) to read a camera's CameraInfo
     * rows.
     */
    private CameraInfoDao mCameraInfoDao = new CameraInfoDao();
    /**
     * Used by getDeviceType when the in-memory type map has no entry for the id.
     */
    private DeviceDao mDeviceDao = new DeviceDao();
    private GatewayServerDao mGatewayServerDao = new GatewayServerDao();
    /**
     * Gives the fallback wifi flag for models that match none of the known prefixes in
     * getWifiFlagByModel.
     */
    private DeviceDescDao mDeviceDescDao = new DeviceDescDao();

    /**
     * The first type saved for an id wins, and later calls with another type for the same id are
     * ignored. Nothing here removes entries, so a cached type stays for the life of the process.
     * An empty or null id is not stored.
     */
    public void saveDeviceType(String deviceId, int deviceType) {
        if (!StringUtil.isEmpty(deviceId)) {
            //已经保存的不再重复保存
            if (!sDeviceTypeMap.containsKey(deviceId)) {
                sDeviceTypeMap.put(deviceId, deviceType);
            }
        }
    }

    /**
     * 根据设备id获取设备类型。返回-1表示获取的设备类型无效。
     *
     * @param deviceId 设备ID
     * @return 返回-1表示获取的设备类型无效。
     */
    public int getDeviceType(String deviceId) {
        // -1 is the "unknown" result, returned for an empty id and for an id found neither in the
        // map nor in the database.
        int deviceType = -1;
        if (!StringUtil.isEmpty(deviceId)) {
            // Stays true unless the map holds a non-null value, so a key mapped to null still
            // falls through to the database.
            boolean isDbDeviceType = true;
            if (sDeviceTypeMap.containsKey(deviceId)) {
                Integer deviceTypeInteger = sDeviceTypeMap.get(deviceId);
                if (deviceTypeInteger != null) {
                    deviceType = deviceTypeInteger;
                    isDbDeviceType = false;
                }
            }
            if (isDbDeviceType) {//map找不到去数据库去
                // Only selWifiDevice is queried, and its result is not written back into
                // sDeviceTypeMap. Every miss therefore queries again. Example: an id never saved
                // and not in the table returns -1 on every call.
                Device device = mDeviceDao.selWifiDevice(deviceId);
                if (device != null) {
                    deviceType = device.getDeviceType();
                }
            }
        }
        return deviceType;
    }

    /**
     * 缓存网关的型号。
     *
     * @param uid   设备或网关的uid
     * @param model 设备或网关的型号
     */
    public void saveModel(String uid, String model) {
        // Both uid and model must be non-empty, or nothing is stored.
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(model)) {
            sModelMap.put(uid, model);
            // Also persisted to GatewayCache, so getModel can still find the model through its
            // second tier after the in-memory map is empty.
            GatewayCache.saveGatewayModel(uid, model);
        }
    }

    /**
     * 通过网关的Id获取网关的型号。
     *
     * @return 网关的型号
     */
    public String getModel(String gatewayId) {
        // Tries three sources in turn: the in-memory map, then GatewayCache, then the gateway
        // table. It returns null for an empty id and may return null or empty if all three miss.
        // Values found in the lower tiers are not copied back into sModelMap.
        String model = null;
        if (!TextUtils.isEmpty(gatewayId)) {
            if (sModelMap.containsKey(gatewayId)) {
                model = sModelMap.get(gatewayId);
            }
            if (TextUtils.isEmpty(model)) {
                model = GatewayCache.getGatewayModel(gatewayId);
                if (TextUtils.isEmpty(model)) {
                    // A new GatewayDao is created on each database fallback.
                    model = new GatewayDao().selModel(gatewayId);
                }
            }
        }
        return model;
    }

    /**
     * 通过网关的Id获取网关的软件版本。
     *
     * @return 网关的版本
     */
    public String getSoftWareVersion(String gatewayId) {
        String softwareVersion = null;
        if (!TextUtils.isEmpty(gatewayId)) {
            // Read straight from the gateway table on each call, with no caching. Returns null for
            // an empty id.
            softwareVersion = new GatewayDao().selSoftwareVersion(gatewayId);
        }
        return softwareVersion;
    }

    /**
     * 判断设备是否是wifi设备。
     *
     * @param deviceId   设备ID
     * @param deviceType 设备类型
     * @return true，是否是wifi设备
     */
    private boolean isWifiDevice(String deviceId, int deviceType) {
        boolean isWifiDevice = false;
        // These types count as wifi from the type alone, with no lookup.
        if (deviceType == DeviceType.COCO || deviceType == DeviceType.CLOTHE_SHORSE
                || deviceType == DeviceType.S20
                || deviceType == DeviceType.KEPLER
                || deviceType == DeviceType.ALLONE) {
            isWifiDevice = true;
        } else if (deviceType == DeviceType.CAMERA) {
            // For cameras, only the first CameraInfo row is checked. Type 1 or 2 counts as wifi,
            // while type 0 is what isCamera530 tests for. A camera with no rows returns false.
            List<CameraInfo> cameraInfos = mCameraInfoDao.selCameraInfos(deviceId);
            if (cameraInfos != null && !cameraInfos.isEmpty()) {
                CameraInfo cameraInfo = cameraInfos.get(0);
                if (cameraInfo != null
                        && (cameraInfo.getType() == 2 || cameraInfo.getType() == 1)) {
                    isWifiDevice = true;
                }
                cameraInfos.clear();
            }
        } else if (deviceType == DeviceType.BACK_MUSIC) {
            isWifiDevice = true;
        } else {
            // Any other type is wifi only if its flag is exactly 1. The unknown flag -1 and the
            // gateway flags 2 and 3 all give false.
            int wifiFlag = getWifiFlag(deviceId);
            if (wifiFlag == 1) {
                isWifiDevice = true;
            }
        }
        return isWifiDevice;
    }

    /**
     * 判断设备是否是wifi设备。
     *
     * @param device 设备实体类
     * @return true，是否是wifi设备
     */
    public boolean isWifiDevice(Device device) {
        boolean isWifiDevice = false;
        // A null device or a device with a null uid gives false.
        if (device != null && device.getUid() != null) {
            // AllOne devices, including AllOne virtual children, count as wifi before the
            // type-based check runs.
            if (isAllonDevice(device)) {
                isWifiDevice = true;
            } else {
                isWifiDevice = isWifiDevice(device.getUid(), device.getDeviceType());
            }
        }
        return isWifiDevice;
    }

    /**
     * 根据设备id判断设备是否是Wifi设备。
     *
     * @param deviceId 设备ID
     * @return true，是否是wifi设备
     */
    public boolean isWifiDeviceByUid(String deviceId) {
        boolean isWifiDevice = false;
        if (!StringUtil.isEmpty(deviceId)) {
            // A flag that is already known decides the answer on its own: 1 means true, and any
            // other known value means false. Only -1 leads to a device-type lookup. If that lookup
            // also gives -1, the result is false. Example: an uid whose model starts with "SOC"
            // gets flag 1 and returns true without reading the type.
            int wifiFlag = getWifiFlag(deviceId);
            if (wifiFlag == -1) {
                int deviceType = getDeviceType(deviceId);
                if (deviceType != -1) {
                    isWifiDevice = isWifiDevice(deviceId, deviceType);
                }
            } else {
                if (wifiFlag == 1) {
                    isWifiDevice = true;
                }
            }

        }
        return isWifiDevice;
    }

    /**
     * 判断设备是否是Wifi设备。
     *
     * @param model 设备Model
     * @return true，型号的设备是wifi设备
     */
    public boolean isWifiDeviceByModel(String model) {
        // Only flag 1 counts. For example, "SOC001x" gives 1 and returns true, while "VIHx" gives
        // 2 and returns false.
        int wifiFlag = getWifiFlagByModel(model);
        if (wifiFlag == 1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isWifiOnOffDevice(Device device) {
        boolean isWifiOnOffDevice;
        if (device != null) {
            int deviceType = device.getDeviceType();
            isWifiOnOffDevice = isWifiOnOffDevice(deviceType);
        } else {
            isWifiOnOffDevice = false;
        }
        return isWifiOnOffDevice;
    }

    /**
     * 根据deviceType判断是否是Wifi开关。
     *
     * @param deviceType 设备类型
     * @return true，wifi开关设备
     */
    public boolean isWifiOnOffDevice(int deviceType) {
        // Narrower than isWifiDevice: CLOTHE_SHORSE, KEPLER and ALLONE are wifi there but not
        // on/off devices here.
        return deviceType == DeviceType.COCO || deviceType == DeviceType.S20;
    }


    /**
     * 判断设备是否是AllOne设备或Rf遥控器。
     *
     * @param device 设备实体类
     * @return true 是AllOne设备或Rf遥控器
     */
    public static boolean isAllonOrRfHubDevice(Device device) {
        // True for an AllOne device or AllOne child, and for an RF_HUB or RF virtual child.
        return isAllonDevice(device) || isRFDevice(device);
    }

    /**
     * 判断设备是否是Rfhub设备。
     *
     * @param device 设备类
     * @return true 是RF遥控设备
     */
    public static boolean isRFDevice(Device device) {
        // Matches the RF_HUB type itself, or an RF virtual child as defined by isRFSonDevice.
        return (device != null && device.getDeviceType() == DeviceType.RF_HUB) || (isRFSonDevice(device));
    }

    /**
     * 是否为 海曼传感器设备
     *
     * @param device 设备实体类
     * @return true 是 海曼传感器
     */
    public static boolean isHeimanSensor(Device device) {
        boolean isHeimanSensor = false;
        if (device != null && device.getModel() != null) {
            String model = device.getModel();
            // Exact, case-sensitive match against a fixed list of model ids.
            if (model.equals("1ccaa94c49a84abaa9e38687913947ba")
                    || model.equals("d0e857bfd54f4a12816295db3945a421")
                    || model.equals("987b1869e4944218aa0034750d4ac585")
                    || model.equals("b467083cfc864f5e826459e5d8ea6079")
                    || model.equals("b5db59bfd81e4f1f95dc57fdbba17931")
                    || model.equals("2f077707a13f4120846e0775df7e2efe")) {
                isHeimanSensor = true;
            }
        }
        return isHeimanSensor;
    }

    /**
     * 判断设备是否是530摄像头
     *
     * @param device 设备实体类
     * @return true 530 摄像头
     */
    public boolean isCamera530(Device device) {
        // A null device gives false. Otherwise the uid is passed as the camera id.
        boolean isCamera530;
        if (device != null) {
            int deviceType = device.getDeviceType();
            isCamera530 = isCamera530(device.getUid(), deviceType);
        } else {
            isCamera530 = false;
        }
        return isCamera530;
    }

    /**
     * True only for a CAMERA-type device whose first CameraInfo row has type 0. Other types do not
     * touch the database.
     */
    public boolean isCamera530(String deviceId, int deviceType) {
        boolean isCamera530 = false;
        if (deviceType == DeviceType.CAMERA) {
            List<CameraInfo> cameraInfos = mCameraInfoDao.selCameraInfos(deviceId);
            if (cameraInfos != null && !cameraInfos.isEmpty()) {
                CameraInfo cameraInfo = cameraInfos.get(0);
                if (cameraInfo != null && cameraInfo.getType() == 0) {
                    isCamera530 = true;
                }
                cameraInfos.clear();
            }
        }
        return isCamera530;
    }

    /**
     * 判断设备是否是COCO
     *
     * @param device 设备实体类
     * @return true COCO 是
     */
    public boolean isCOCO(Device device) {
        boolean isCOCO = false;
        if (device != null) {
            int deviceType = device.getDeviceType();
            isCOCO = isCOCO(deviceType);
        }
        return isCOCO;
    }

    /**
     * 判断设备是否是COCO
     *
     * @return true COCO 是
     */
    public boolean isCOCO(int deviceType) {
        boolean isCOCO = false;
        // Compares the type only, with no model check.
        if (deviceType == DeviceType.COCO) {
            isCOCO = true;
        }
        return isCOCO;
    }

    /**
     * 判断设备是否是CLH
     *
     * @return true CLH 是
     */
    public boolean isCLH(int deviceType) {
        // True only for the CLOTHE_SHORSE type.
        boolean isCOCO = false;
        if (deviceType == DeviceType.CLOTHE_SHORSE) {
            isCOCO = true;
        }
        return isCOCO;
    }

    /**
     * 判断设备是否是S20
     *
     * @param device 设备实体类
     * @return true S20 是
     */
    public boolean isS20(Device device) {
        boolean isS20 = false;
        if (device != null) {
            int deviceType = device.getDeviceType();
            isS20 = isS20(deviceType);
        }
        return isS20;
    }

    /**
     * 判断设备是否是S20
     *
     * @param deviceType 设备类型
     * @return true S20 是
     */
    public boolean isS20(int deviceType) {
        boolean isCOCO = false;
        if (deviceType == DeviceType.S20) {
            isCOCO = true;
        }
        return isCOCO;
    }

    public boolean isS20(String model) {
        boolean isS20 = false;
        if (!StringUtil.isEmpty(model)) {
            // True when the model begins with "SOC001" (case-sensitive) or equals one fixed id.
            // For example, "SOC001-1" gives true, while "XSOC001" and "soc001" give false.
            int index = model.indexOf("SOC001");
            if (index == 0 || model.equals("56d124ba95474fc98aafdb830e933789")) {
                isS20 = true;
            }
        }
        return isS20;
    }

    /**
     * 判断设备是否是S31
     *
     * @param device 设备实体类
     */
    public boolean isS31(Device device) {
        // Delegates to the model check. A null device gives false.
        return device != null ? isS31(device.getModel()) : false;
    }

    /**
     * 判断设备是否是S30
     *
     * @param device 设备实体类
     */
    public boolean isS30(Device device) {
        // Compares the model ignoring case, unlike isS31(String), which compares it
        // case-sensitively.
        return device != null && device.getModel() != null && device.getModel().equalsIgnoreCase("62f1da0474434509923b2dc947a0f14c");
    }

    /**
     * 判断设备是否是S31
     *
     * @param model 设备型号
     */
    public boolean isS31(String model) {
        // Case-sensitive exact match on a single model id.
        return model != null && !StringUtil.isEmpty(model) ? model.equals("e08553a4ac694effbee945307655d9dc") : false;
    }

    /**
     * 判断设备是否是S20/S25
     *
     * @param device 设备实体类
     * @return true S20/S25 是
     */
    public boolean isS20orS25(Device device) {
        // A null device gives false. Otherwise the decision rests only on its model.
        return device != null ? isS20orS25(device.getModel()) : false;
    }

    /**
     * 判断设备是否是S20/S25
     *
     * @param model 设备型号
     * @return true S20/S25 是
     */
    public boolean isS20orS25(String model) {
        // One of the two ids is the same one that isS20(String) accepts.
        return model != null && !StringUtil.isEmpty(model) && (model.equals("56d124ba95474fc98aafdb830e933789")
                || model.equals("f8b11bed724647e98bd07a66dca6d5b6"));
    }

    /**
     * 判断设备是否是欧瑞博COCO
     *
     * @return true 是欧瑞博COCO
     */
    public boolean isZenlavexCOCO(Device device) {
        // Null-safe wrapper around the model check.
        return device != null ? isZenlavexCOCO(device.getModel()) : false;
    }

    /**
     * 判断设备是否是欧瑞博COCO
     *
     * @return true 是欧瑞博COCO
     */
    public boolean isZenlavexCOCO(String model) {
        // Matches two fixed ids or any model starting with "E10". This prefix test is
        // case-sensitive, while getWifiFlagByModel upper-cases the model before its own "E10"
        // test.
        return model != null && !StringUtil.isEmpty(model) && ("2a9131f335684966a86c54ca784520d7".equals(model) || model.startsWith("E10") || "04d8490893814df0ac8cfeed5ebf711c".equals(model));
    }

    /**
     * 根据Gateway的Uid，判断它是否是300或300HUB网关。
     *
     * @param uid 搜索设备(网关)返回的uid
     * @return true，是Vicenter300或300HUB；
     */
    public boolean isVicenter300(String uid) {
        // The current main gateway uid from UserCache counts as true at once, with no flag lookup.
        // An empty uid gives false.
        boolean isVicenter300 = false;
        if (!TextUtils.isEmpty(uid)) {
            String currentMainUid = UserCache.getCurrentMainUid(ViHomeApplication.getContext());
            if (uid.equals(currentMainUid)) {
                isVicenter300 = true;
            } else {
                // The model comes from getModel's cache chain before the flag is resolved.
                String model = getModel(uid);
                int wifiFlag = getWifiFlag(uid, model);
                LogUtil.d(TAG, "isVicenter300()-uid:" + uid + ",model:" + model + ",wifiFlag" + WifiFlag.getWifiFlagName(wifiFlag));
                // Flags 2 and 3 both pass, so models with the "VIH" prefix and the "HUB" prefix
                // both count.
                if (wifiFlag == 2 || wifiFlag == 3) {// 2是VICENTER300
                    isVicenter300 = true;
                }
            }
        }
        return isVicenter300;
    }

    /**
     * 根据Gateway的Uid判断它是否是300或300HUB网关。
     *
     * @param uid   搜索设备(网关)返回的uid
     * @param model 设备的型号
     * @return true，是Vicenter300或300HUB；
     */
    public boolean isVicenter300(String uid, String model) {
        // Unlike the one-argument overload, there is no main-uid shortcut and no empty check here.
        // An empty uid makes getWifiFlag(uid) return -1, so the decision falls to the passed
        // model.
        int wifiFlag = getWifiFlag(uid, model);

        LogUtil.d(TAG, "isVicenter300()-uid:" + uid + ",model:" + model+
                ",wifiFlag" + WifiFlag.getWifiFlagName(wifiFlag));

        if (wifiFlag == 2 || wifiFlag == 3) {// 2是VICENTER300
            return true;
        } else {
            return false;
        }
    }

    /**
     * 根据Gateway的Uid判断它是否是300网关（wifiFlag为2）。
     *
     * @param uid   搜索设备(网关)返回的uid
     * @param model 设备的型号
     * @return true，是Vicenter300
     */
    public boolean isVicenter300Hub(String uid, String model) {
        // Accepts only flag 2, which is what the "VIH" model prefix gives. Flag 3, from the "HUB"
        // prefix, returns false here. An empty uid returns false before any lookup.
        boolean isVicenter300Hub = false;
        if (!TextUtils.isEmpty(uid)) {
            int wifiFlag = getWifiFlag(uid, model);
            LogUtil.d(TAG, "isVicenter300()-uid:" + uid + ",model:" + model +
                    ",wifiFlag" + WifiFlag.getWifiFlagName(wifiFlag));
            if (wifiFlag == 2) {
                isVicenter300Hub = true;
            }
        }
        return isVicenter300Hub;
    }

    /**
     * 判断网关是否是HUB（wifiFlag为3）。
     *
     * @param uid   搜索设备(网关)返回的uid
     * @param model 设备的型号
     * @return true，是HUB
     */
    public boolean isHub(String uid, String model) {
        // Only flag 3 passes. For example, model "hub01" is upper-cased to "HUB01", which gives 3
        // and returns true.
        int wifiFlag = getWifiFlag(uid, model);
        LogUtil.d(TAG, "isHub()-uid:" + uid + ",model:" + model + ",wifiFlag" + WifiFlag.getWifiFlagName(wifiFlag));
        return wifiFlag == 3;
    }

    public boolean isVicenter300ByDeviceType(int deviceType) {
        // Decides from the device type alone, so neither the model nor the flag is read.
        return deviceType == DeviceType.VICENTER || deviceType == DeviceType.MINIHUB;
    }

    /**
     * 根据设备类型判断是否是灯光类设备
     *
     * @param deviceType 设备类型
     * @return true 是灯光类设备
     */
    public boolean isLight(int deviceType) {
        boolean isLight;
        // Only these four light types return true.
        switch (deviceType) {
            case DeviceType.DIMMER:
            case DeviceType.LAMP:
            case DeviceType.RGB:
            case DeviceType.COLOR_TEMPERATURE_LAMP:
                isLight = true;
                break;
            default:
                isLight = false;
                break;
        }
        return isLight;
    }

    /**
     * 根据设备类型判断设备是否可以报警
     *
     * @param device 设备实体类
     * @return true 可以报警
     */
    public boolean canWarning(Device device) {
        // The device is dereferenced without a check, so callers must pass a non-null device. The
        // result depends only on the type.
        int deviceType = device.getDeviceType();
        boolean canWarning;
        switch (deviceType) {
            case DeviceType.FLAMMABLE_GAS:
            case DeviceType.SMOKE_SENSOR:
            case DeviceType.WATER_SENSOR:
            case DeviceType.CO_SENSOR:
            case DeviceType.SOS_SENSOR:
                canWarning = true;
                break;
            default:
                canWarning = false;
                break;
        }
        return canWarning;
    }

    /**
     * 通过设备的UId获取设备的wifiFlag，获取不到时使用型号获取。
     */
    public int getWifiFlag(String uid, String model) {
        // The uid path is tried first, and it already falls back to the model that getModel finds
        // for that uid. The passed model is used only when that path still gives -1.
        int wifiFlag = getWifiFlag(uid);
        if (wifiFlag == -1) {
            wifiFlag = getWifiFlagByModel(model);
        }
        return wifiFlag;
    }

    /**
     * 使用uid获取主网关的Flag。
     *
     * @param uid 主网关Id或设备Id
     * @return 主网关的Flag。
     */
    public int getWifiFlag(String uid) {
        // Resolution order: an empty uid gives -1, then a cached entry in sWifiFlags, then the
        // model found for the uid.
        int wifiFlag;
        if (TextUtils.isEmpty(uid)) {
            wifiFlag = -1;
        } else if (sWifiFlags.containsKey(uid)) {
            Integer integer = sWifiFlags.get(uid);
            wifiFlag = integer;
        } else {
            // Derived flags are not stored in sWifiFlags, so each call repeats the model lookup.
            wifiFlag = getWifiFlagByModel(getModel(uid));
        }
        return wifiFlag;
    }

    public int getWifiFlagByModel(String model) {
        int wifiFlag;
        // A missing model gives -1 and an error log line, and the description table is not
        // queried.
        if (TextUtils.isEmpty(model)) {
            LogUtil.e(TAG, "getWifiFlagByModel()-Could not get wifiFlag by " + model);
            wifiFlag = -1;
        } else {
            // Upper-casing makes the prefix tests case-insensitive. indexOf(...) == 0 works as a
            // starts-with check.
            String upperModel = model.toUpperCase();
            // The order of the tests matters: "HUB" is checked first, then "VIH", then
            // "E10"/"SOC"/"CLH". For example, "vih200" gives 2, "SOC002" gives 1, and "clh1" gives
            // 1.
            if (upperModel.indexOf("HUB") == 0) {
                wifiFlag = 3;
            } else if (upperModel.indexOf("VIH") == 0) {
                wifiFlag = 2;
            } else if (upperModel.indexOf("E10") == 0 || upperModel.indexOf("SOC") == 0 || upperModel.indexOf("CLH") == 0) {
                wifiFlag = 1;
            } else { //都不是则从设备定义表中获取wifiFlag
                // Any other model takes its flag from the device description table, and that value
                // is returned unchanged.
                wifiFlag = mDeviceDescDao.selWifiFlag(model);
            }
        }
        return wifiFlag;
    }


    /**
     * 判断锁是否是htl锁
     *
     * @param device 设备
     */
    public static boolean isHTLLock(Device device) {
        // Each comparison is made on the constant string, so a null model only fails to match.
        return (device != null && ("9fbf0f1fc370403aae30886c2fcc6cf1".equals(device.getModel()) || "569a0cf195154c4f8282ef931265d33c"
                .equals(device.getModel()) || "120cbaca18a54675ab501a696d469805".equals(device.getModel())));
    }

    /**
     * 判断锁是否是bl锁
     *
     * @param device 设备
     */
    public static boolean isBLLock(Device device) {
        // Matched with equals on the constant, so a null model gives false.
        return (device != null && (
                "9f1b8a92e78d49b4ab8742a30b04e2c3".equals(device.getModel())
                        || "87f2c4c4623149b6a96cdbed54445596".equals(device.getModel())
                        || "447f09f2bcf04b5d8d5696c56ae5dc95".equals(device.getModel())
                        || "cf31218e11c547179c9c9ade6a492799".equals(device.getModel())
                        || "6e2f218bd0684a75886b2f9b543186b0".equals(device.getModel())
                        || "6e2f218bd0684a75886b2f9b543186b0".equals(device.getModel())));
    }

    /**
     * 判断是通讯BL锁
     */
    public static boolean isServerBL(Device device) {
        // isBLLock is false for null and short-circuits, so getModel is reached only for a
        // non-null device. One BL model id is left out.
        return isBLLock(device) && !"87f2c4c4623149b6a96cdbed54445596".equals(device.getModel());
    }

    /**
     * 是不是远程管理可授权解锁的锁
     *
     * @param device 设备
     */
    public static boolean isServerAuthorizedUnlock(Device device) {
        // True for any non-null device except one model id. The device does not have to be a lock.
        return device != null && !"87f2c4c4623149b6a96cdbed54445596".equals(device.getModel());
    }


    /**
     * 是不是智能钥匙锁
     */
    public static boolean isSmartLock(Device device) {
        // True if either lock check matches.
        return isHTLLock(device) || isBLLock(device);
    }

    /**
     * 判断设备是否是AllOne设备
     *
     * @param device 设备实体类
     * @return true 是AllOne设备
     */
    public static boolean isAllonDevice(Device device) {
        // Matches the ALLONE type itself or an AllOne virtual child.
        return (device != null && device.getDeviceType() == DeviceType.ALLONE)
                || isAlloneSunDevice(device);
    }

    /**
     * 判断设备是否是虚拟子设备
     *
     * @param device 设备实体类
     * @return true AllOne虚拟子设备
     */
    public static boolean isAlloneSunDevice(Device device) {
        // All four conditions must hold. The model must equal ModelID.Allone2 ignoring case,
        // appDeviceId must be 0xfffd, and the type must not be ALLONE, which leaves out the AllOne
        // device itself.
        return (device != null && device.getModel() != null
                && device.getModel().equalsIgnoreCase(ModelID.Allone2)
                && device.getAppDeviceId() == 0xfffd && device.getDeviceType() != DeviceType.ALLONE);
    }

    /**
     * 判断设备是否是无线遥控器学习设备
     *
     * @param device 设备实体类
     * @return true AllOne 虚拟子设备的学习 无线遥控器学习设备
     */
    public static boolean isAlloneLearnDevice(Device device) {
        // An AllOne virtual child whose company field is "-1", compared ignoring case.
        return device != null && isAlloneSunDevice(device)
                && "-1".equalsIgnoreCase(device.getCompany());
    }


    /**
     * 判断是否为一个AllOne下设备执行
     *
     * @param linkageOutputOne 设备执行动作
     * @param linkageOutputTwo 设备执行动作
     * @return true 执行动作是同一AllOne虚拟子设备
     */
    public static boolean isSameAlloneSunDevice(LinkageOutput linkageOutputOne, LinkageOutput linkageOutputTwo) {
        // Both outputs' devices are loaded from the database by id. They must share a uid and both
        // have a model exactly equal to ModelID.Allone2 (case-sensitive here). Neither may be of
        // ALLONE type. appDeviceId is not checked, unlike isAlloneSunDevice.
        boolean isSameAlloneSunDevice = false;
        if (linkageOutputOne != null && linkageOutputTwo != null) {
            Device device1 = new DeviceDao().selDevice(linkageOutputOne.getDeviceId());
            Device device2 = new DeviceDao().selDevice(linkageOutputTwo.getDeviceId());

            if (device1 != null && device2 != null) {
                String uid1 = device1.getUid();
                String uid2 = device2.getUid();

                int deviceType1 = device1.getDeviceType();
                int deviceType2 = device2.getDeviceType();

                String modelId1 = device1.getModel();
                String modelId2 = device2.getModel();

                if (!StringUtil.isEmpty(uid1) && !StringUtil.isEmpty(uid2) && !StringUtil.isEmpty(modelId1) && !StringUtil.isEmpty(modelId2)) {
                    if (uid1.equals(uid2) && modelId1.equals(modelId2) && modelId1.equals(ModelID.Allone2) && modelId2.equals(ModelID.Allone2)) {
                        if (deviceType1 != DeviceType.ALLONE && deviceType2 != DeviceType.ALLONE) {
                            isSameAlloneSunDevice = true;
                        }
                    }
                }
            } else {
                // Runs when either device lookup returns null, and the result stays false.
                MyLogger.kLog().e("Could not found device by " + linkageOutputOne + " and " + linkageOutputTwo);
            }
        }
        return isSameAlloneSunDevice;
    }

    /**
     * 天际RGBW灯
     *
     * @param device 设备
     * @return true is, less false not
     */
    public static boolean isSkyRGBW(Device device) {
        // A model compared ignoring case against one fixed id. A null device or model gives false.
        return device != null && device.getModel() != null && device.getModel().equalsIgnoreCase("e1b7b3a1a82b4beda41481a3943d941d");
    }

    /**
     * 天际单色灯
     *
     * @param device 设备
     * @return true is, less false not
     */
    public static boolean isSkySingleLight(Device device) {
        // Matches any of four ids, ignoring case.
        return device != null && device.getModel() != null && (device.getModel().equalsIgnoreCase("cdf36cb86b964b47855f0c188d79dbdf")
                || device.getModel().equalsIgnoreCase("1f7c51362dee4578bca9bd53d64a06fd") || device.getModel().equalsIgnoreCase("a9259fc37aad447ea6633a23f07bec7b") || device.getModel().equalsIgnoreCase("68c8441256624539bb71c10e0b8a0402"));
    }

    public static boolean isSkyRGBWByModelId(String modelId) {
        // The constant is the receiver, so a null modelId returns false.
        return "e1b7b3a1a82b4beda41481a3943d941d".equalsIgnoreCase(modelId);
    }

    public static boolean isSkyRGBW_WDevice(String modelId, int deviceType) {
        // The RGBW model with any type except RGB.
        return isSkyRGBWByModelId(modelId) && deviceType != DeviceType.RGB;
    }


    public static boolean isSkyRGBW_WDevice(Device device) {
        // isSkyRGBW is false for null and short-circuits, so getDeviceType is called only on a
        // non-null device.
        return isSkyRGBW(device) && device.getDeviceType() != DeviceType.RGB;
    }

    public static boolean isSkyRGBW(String deviceId) {
        // Queries the device table by id on each call. A missing row gives null, and the check
        // then returns false.
        Device device = new DeviceDao().selDevice(deviceId);
        return isSkyRGBW(device);
    }

    public static boolean isStickers(String modelId) {
        // Matches one of five model ids, ignoring case.
        return modelId != null
                && (modelId.equalsIgnoreCase("3c4e4fc81ed442efaf69353effcdfc5f")
                || modelId
                .equalsIgnoreCase("acdf9b424fe04c95b4c3860ca40bf957")
                || modelId
                .equalsIgnoreCase("51725b7bcba945c8a595b325127461e9")
                || modelId
                .equalsIgnoreCase("ff79f9de706240269103bb6314eb2e7e") || modelId.equalsIgnoreCase("fab4d916958f4786ae6b52e23d3ce7e3"));
    }

    public boolean isAllone2(String model) {
        // Accepts ModelID.Allone2 or "CT10", ignoring case.
        return model != null && (model.equalsIgnoreCase(ModelID.Allone2) || model.equalsIgnoreCase("CT10"));
    }


    /**
     * Accepts one long id or the short name "SW50", ignoring case.
     */
    public boolean isLiangBa(String model) {
        return model != null && (model.equalsIgnoreCase("d4c7d528472e46edb694289300fa6fbb") || model.equalsIgnoreCase("SW50"));
    }

    /**
     * Matches one id, ignoring case. A null model gives false.
     */
    public boolean isAoKe(String model) {
        return model != null ? model.equalsIgnoreCase("68bb3f1a74284e2189227bc0259d3363") : false;
    }

    /**
     * Matches one id, ignoring case.
     */
    public boolean isOuJia(String model) {
        return model != null ? model.equalsIgnoreCase("5e9ccae98b1b47f6935072d8c6e36be3") : false;
    }

    /**
     * Accepts one id or "MR150", ignoring case.
     */
    public boolean isMaiRun(String model) {
        return model != null && (model.equalsIgnoreCase("6c1f4ae70bfa495c902204ab7b6dab0d") || model.equalsIgnoreCase("MR150"));
    }

    /**
     * Matches one id, ignoring case.
     */
    public boolean isBanghe(String model) {
        return model != null ? model.equalsIgnoreCase("de55d589998440e98e86088b10a7f282") : false;
    }

    /**
     * Accepts one id or "SH10W", ignoring case.
     */
    public boolean isMethanal(String model) {
        return model != null && (model.equalsIgnoreCase("740ea51b9b014df68850f61843f8818b") || model.equalsIgnoreCase("SH10W"));
    }

    /**
     * Accepts one id or "SC10W", ignoring case. "SC10W" also satisfies isXiaoOuCamera's prefix
     * test.
     */
    public boolean isCo(String model) {
        return model != null && (model.equalsIgnoreCase("33abb25852a6470d81143696b4ed9294") || model.equalsIgnoreCase("SC10W"));
    }

    public boolean isXiaoOuCamera(String model) {
        // startsWith is case-sensitive, so "SC10W" matches. The ignore-case comparison adds only
        // the exact string "sc10" in other cases, not longer lower-case models.
        return model != null && (model.startsWith("SC10") || model.equalsIgnoreCase("SC10"));
    }

    public boolean isYDSmartSocket(String model) {
        // "SOC002" must match exactly, with case. The other two are compared ignoring case.
        return model != null && (model.equalsIgnoreCase("WFG-1") || model.equalsIgnoreCase("9cddfe4851ee47348e6e2df06fb9e945") || model.equals("SOC002"));
    }

    public boolean isYDSmartSocket_S31(String model) {
        // Accepts "WFU-3" or one id, ignoring case.
        return model != null && (model.equalsIgnoreCase("WFU-3") || model.equalsIgnoreCase("46e8c4e5595546268d2d7fed853bf085"));
    }

    /**
     * Same test as the String overload, applied to the device's model. A null device or model
     * gives false.
     */
    public boolean isYDSmartSocket_S31(Device device) {
        boolean result = false;
        if (device != null) {
            String model = device.getModel();
            if (model != null) {
                result = model.equalsIgnoreCase("WFU-3") || model.equalsIgnoreCase("46e8c4e5595546268d2d7fed853bf085");
            }
        }
        return result;
    }

    public boolean isS31SmartSocket(String model) {
        // Accepts "S31" or the same id that isS31(String) uses, here ignoring case.
        return model != null && (model.equalsIgnoreCase("S31") || model.equalsIgnoreCase("e08553a4ac694effbee945307655d9dc"));
    }

    public boolean isXiaoESmartSocket(String model) {
        // Accepts one short name or one id, ignoring case.
        return model != null && (model.equalsIgnoreCase("FD-12GKW") || model.equalsIgnoreCase("8ba8a22d4abd48c69fb4266ae1dcf146"));
    }

    /**
     * True for any non-null entry whose flag is not 2 or 3, including the unknown flag -1. For
     * example, an uid and model that both resolve to -1 give true. Null gives false.
     */
    public boolean isWifiDevice(DeviceQueryUnbind deviceQueryUnbind) {
        boolean isWifiDevice = false;
        if (deviceQueryUnbind != null) {
            String model = deviceQueryUnbind.getModel();
            String uid = deviceQueryUnbind.getUid();
            isWifiDevice = !isVicenter300(uid, model);
        }
        return isWifiDevice;
    }

    /**
     * 欧普品牌开关面板
     *
     * @param model 设备型号
     */
    public static boolean isOuPuSceneKeypad(String model) {
        // One of five model ids, ignoring case.
        return model != null && (model.equalsIgnoreCase("91b88b7a6c42442c81dad4a3ff628555") ||
                model.equalsIgnoreCase("1320135b2b5e4b529f5e00deca474434") ||
                model.equalsIgnoreCase("4c41fe0468764c32a32e71a49962390d") ||
                model.equalsIgnoreCase("5cf48979c057400ea42915b7f2765d3e") ||
                model.equalsIgnoreCase("5e1b7dd03ef24caaade6ada65567a9a9"));
    }

    /**
     * 欧普品牌五路情景开关
     *
     * @param model 设备型号
     */
    public static boolean isOuPuFiveSceneKeypad(String model) {
        // The two ids accepted here are also in isOuPuSceneKeypad's list.
        return !StringUtil.isEmpty(model) && (model.equalsIgnoreCase("5e1b7dd03ef24caaade6ada65567a9a9") || model.equalsIgnoreCase("5cf48979c057400ea42915b7f2765d3e"));

    }

    /**
     * 拓邦灯具
     *
     * @param model 设备型号
     */
    public static boolean isTuoBangLight(String model) {
        // One of eight model ids, ignoring case. An empty or null model gives false.
        return !StringUtil.isEmpty(model) && (model.equalsIgnoreCase("8bfb12adf2384c56b3d666d681d7091f") ||

                model.equalsIgnoreCase("8c49c8abbef348b195de4cfd2f0c0a1d") ||

                model.equalsIgnoreCase("96537c9bdd57433c8659109b65981f77") ||

                model.equalsIgnoreCase("21a3ec6de9b54fa59a4ff834d882a130") ||

                model.equalsIgnoreCase("85d0b6cd5cbc45cfb315ac9795a8f666") ||

                model.equalsIgnoreCase("3f13b0229b684c7bb30a265c9b4d54be") ||


                model.equalsIgnoreCase("19fde4d22caf4c6f9ca4b85123695a28") ||

                model.equalsIgnoreCase("cdec734fd8694ea8875876ddcc3b3f0f"));
    }

    /**
     * eps 拓邦灯具
     */
    public static boolean isTuoBangEPSLight(String model) {
        // Four of the eight ids from isTuoBangLight.
        return !StringUtil.isEmpty(model) && (model.equalsIgnoreCase("8c49c8abbef348b195de4cfd2f0c0a1d") ||

                model.equalsIgnoreCase("21a3ec6de9b54fa59a4ff834d882a130") ||

                model.equalsIgnoreCase("3f13b0229b684c7bb30a265c9b4d54be") ||

                model.equalsIgnoreCase("cdec734fd8694ea8875876ddcc3b3f0f"));
    }

    /**
     * 是否为Allone或Rf子设备
     *
     * @param device 设备实体类
     */
    public static boolean isAlloneOrRfHubSunDevice(Device device) {
        // Parsed as (device != null && isRFSonDevice(device)) || isAlloneSunDevice(device). The
        // right-hand call checks for null itself.
        return device != null && isRFSonDevice(device) || isAlloneSunDevice(device);
    }

    /**
     * 是否为Rf虚拟子设备
     *
     * @param device 设备实体类
     * @return true RfHub子设备
     */
    public static boolean isRFSonDevice(Device device) {
        // All four conditions must hold: a fixed model id ignoring case, appDeviceId 0xfffd, and a
        // type other than RF_HUB, which leaves out the hub itself.
        return (device != null && device.getModel() != null
                && device.getModel().equalsIgnoreCase("32bede904a0f4b7a90f3d034e26fefb3")
                && device.getAppDeviceId() == 0xfffd && device.getDeviceType() != DeviceType.RF_HUB);
    }

    /**
     * 是否为Rf虚拟子设备,但是要排除遥控器
     *
     * @param device 设备实体类
     * @return true RfHub子设备
     */
    public static boolean isRFSonExcludeRemote(Device device) {
        boolean isRfSon = false;
        if (device != null) {
            int deviceType = device.getDeviceType();
            // The same conditions as isRFSonDevice, but also rejecting STB, AC, TV, FAN, TV_BOX,
            // SPEAKER_BOX and PROJECTOR types.
            isRfSon = (device != null && device.getModel() != null
                    && device.getModel().equalsIgnoreCase("32bede904a0f4b7a90f3d034e26fefb3")
                    && device.getAppDeviceId() == 0xfffd
                    && deviceType != DeviceType.RF_HUB
                    && deviceType != DeviceType.STB
                    && deviceType != DeviceType.AC
                    && deviceType != DeviceType.TV
                    && deviceType != DeviceType.FAN
                    && deviceType != DeviceType.TV_BOX
                    && deviceType != DeviceType.SPEAKER_BOX
                    && deviceType != DeviceType.PROJECTOR);
        }
        return isRfSon;
    }


    /**
     * Holder class for the lazy singleton. It is not loaded until getInstance first reads
     * INSTANCE.
     */
    private static class ProductManageHolder {
        private static final ProductManage INSTANCE = new ProductManage();
    }
}
