/*
 * Helpers that decide which device types to show for scenes, linkages and security modes, plus
 * capability switches. The list-building methods query a DAO on every call. Scene binds and
 * linkage outputs come back as maps from device type to weight, and their keys are sorted by
 * weight with ByValueComparator. The sensor lists are built either from which device types a
 * gateway has or from the devices behind linkage conditions, and both merge the magnetic variants
 * into a single entry.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.data.DeviceType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class LibIntelligentSceneTool {
    private static final String LOCK = "LibIntelligentSceneTool";


    /**
     * judge the condition is new
     *
     * @param linkageConditionList 新版本 列表只有一条
     * @return
     */
    public static boolean isNewCondition(List<LinkageCondition> linkageConditionList) {
        // Only the first element is examined, and a null or empty list returns false.
        if (linkageConditionList != null && !linkageConditionList.isEmpty()) {
            LinkageCondition linkageCondition = linkageConditionList.get(0);
            //没有条件id即为新条件
            return StringUtil.isEmpty(linkageCondition.getLinkageConditionId());
        } else {
            return false;
        }
    }

    /**
     * On/off flags 0 and 1 mark a system scene; getDeviceTypeList treats every other flag as a
     * wifi scene.
     */
    public static boolean isSystemScene(int onOffFlag) {
        return onOffFlag == 0 || onOffFlag == 1;
    }


    /**
     * 返回场景列表过滤后的场景集合
     *
     * @param sourceScenes
     * @return
     */
    public static List<Scene> filterScenes(List<Scene> sourceScenes) {
        // Both branches below add the scene, so the result is a new list with every source scene
        // in its original order; null or empty input gives an empty list.
        List<Scene> scenes = new ArrayList<>();
        if (sourceScenes != null && !sourceScenes.isEmpty()) {
            List<Scene> localScenes = new ArrayList<>();
            for (Scene scene : sourceScenes) {
                int onOff = scene.getOnOffFlag();
                if (isSystemScene(onOff)) {
                    localScenes.add(scene);
                } else {
                    //wifi service
                    localScenes.add(scene);
                }
            }
            scenes = new ArrayList<>();
            scenes.addAll(localScenes);
        }
        return scenes;
    }


    /**
     * 获取该场景绑定的设备类型集合
     *
     * @param scene
     * @return
     */
    public static List<Integer> getDeviceTypeList(Scene scene) {
        List<Integer> result;
        // With no scene, or the scene number "-1", the fixed types 1, 6, 5 are returned in that
        // order without any database query.
        if (scene == null || "-1".equals(scene.getSceneNo())) {
            //智能联动到设备，无场景绑定
            result = new ArrayList<>();
            result.add(1);
            result.add(6);
            result.add(5);
        } else {
            SceneBindDao sceneBindDao = new SceneBindDao();
            HashMap<Integer, Integer> map;
            // This is the same 0/1 test as isSystemScene. System scenes look up binds by the
            // scene's uid and other scenes by the scene number, and both queries return device
            // type mapped to weight.
            if (scene.getOnOffFlag() == 0 || scene.getOnOffFlag() == 1) {
                //system scene
                map = sceneBindDao.selDeviceTypeAndWeightByFamilySceneNo(scene.getUid());
            } else {
                //wifi
                map = sceneBindDao.selDeviceTypeAndWeightBySceneNo(scene.getSceneNo());
            }

            // For a map {3=20, 7=10} the sorted list is [7, 3]. Collections.sort is stable, so
            // types with equal weight keep the map's key iteration order.
            ByValueComparator bvc = new ByValueComparator(map);
            //直接讲map的key赋值到一个list中，然后用collections的排序方法对list进行排序。注意并没有对map的key值进行排序
            List<Integer> list = new ArrayList<>(map.keySet());
            //按权重升序排列设备类型
            Collections.sort(list, bvc);
            result = list;
        }
        return result;
    }


    /**
     * 获取该联动输出的设备类型集合
     *
     * @param linkage
     * @return
     */
    public static List<Integer> getDeviceTypeList(Linkage linkage) {
        List<Integer> result;
        // A null linkage and the linkage id "-1" both yield the single type 1 without any query.
        if (linkage == null) {
            //智能联动到设备，无场景绑定
            result = new ArrayList<>();
            result.add(1);
        } else if ("-1".equals(linkage.getLinkageId())) {
            //智能联动到设备，无场景绑定
            result = new ArrayList<>();
            result.add(1);
        } else if (linkage != null && new LinkageOutputDao().isBindScene(linkage.getLinkageId())) {
            // A linkage bound to a scene reports only type 13, and its output records are not
            // read.
            result = new ArrayList<>();
            result.add(13);
        } else {
            LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
            HashMap<Integer, Integer> map;
            //linkage service
            map = linkageOutputDao.selLinkageOutputsByLinkageId(linkage.getLinkageId());
            // Output types are ordered as in the scene variant: the map's keys, ascending by
            // weight.
            ByValueComparator bvc = new ByValueComparator(map);
            //直接讲map的key赋值到一个list中，然后用collections的排序方法对list进行排序。注意并没有对map的key值进行排序
            List<Integer> list = new ArrayList<>(map.keySet());
            //按权重升序排列设备类型
            Collections.sort(list, bvc);
            result = list;
        }
        return result;
    }

    /**
     * mini 添加联动的传感器列表
     *
     * @param uid
     */

    public static List<Integer> getSensorDeviceTypeList(String uid) {
        // One database check per sensor type runs before anything is added, and each type appears
        // at most once in the result.
        List<Integer> senSorDeviceTypeList = new ArrayList<>();
        DeviceDao mDeviceDao = new DeviceDao();

        //红外
        boolean isInfraredSensor = mDeviceDao.hasDevice(uid, DeviceType.INFRARED_SENSOR);
        //人体
        boolean isHumanBodySensor = (mDeviceDao.hasDevice(uid, DeviceType.MAGNETIC) ||
                mDeviceDao.hasDevice(uid, DeviceType.MAGNETIC_WINDOW) ||
                mDeviceDao.hasDevice(uid, DeviceType.MAGNETIC_DRAWER) ||
                mDeviceDao.hasDevice(uid, DeviceType.MAGNETIC_OTHER))
                ? true : false;
        //烟感
        boolean isSmokeSensor = mDeviceDao.hasDevice(uid, DeviceType.SMOKE_SENSOR);
        //煤气
        boolean isCoSensor = mDeviceDao.hasDevice(uid, DeviceType.CO_SENSOR);
        boolean isFlammableGasSensor = mDeviceDao.hasDevice(uid, DeviceType.FLAMMABLE_GAS);
        //水浸
        boolean isWaterSensor = mDeviceDao.hasDevice(uid, DeviceType.WATER_SENSOR);
        //各传感器添加顺序确认
        if (isInfraredSensor) {
            // The add order is fixed as infrared, magnetic, smoke, CO, water, whatever the order
            // of the checks above.
            senSorDeviceTypeList.add(DeviceType.INFRARED_SENSOR);
        }
        // Any of the four magnetic variants adds the single entry MAGNETIC.
        if (isHumanBodySensor) {
            senSorDeviceTypeList.add(DeviceType.MAGNETIC);
        }
        if (isSmokeSensor) {
            senSorDeviceTypeList.add(DeviceType.SMOKE_SENSOR);
        }
        // Flammable gas is merged with CO, so either one adds CO_SENSOR once.
        if (isCoSensor || isFlammableGasSensor) {
            senSorDeviceTypeList.add(DeviceType.CO_SENSOR);
        }
        if (isWaterSensor) {
            senSorDeviceTypeList.add(DeviceType.WATER_SENSOR);
        }

        return senSorDeviceTypeList;
    }

    /**
     * 获取传感器类型列表
     *
     * @param security
     * @return
     */
    public static List<Integer> getSensorDeviceTypeList(Security security) {
        // Collects the distinct sensor types behind a security mode's conditions, in condition
        // order. The security id is used as the linkage id for the lookup.
        List<Integer> senSorDeviceTypeList = new ArrayList<>();
        LinkageConditionDao linkageConditionDao = new LinkageConditionDao();
        DeviceDao deviceDao = new DeviceDao();
        List<LinkageCondition> linkageConditionList = new ArrayList<>();
        linkageConditionList = linkageConditionDao.selLinkageConditionsByLinkageId(security.getSecurityId());
        if (!linkageConditionList.isEmpty()) {
            for (LinkageCondition linkageCondition : linkageConditionList) {
                // Conditions whose device is not found are skipped.
                Device device = deviceDao.selDevice(linkageCondition.getDeviceId());
                if (device != null) {
                    int deviceType = device.getDeviceType();
                    // A type already in the list is skipped. Once any magnetic variant is present,
                    // all other magnetic variants are skipped too, so the first one met stands for
                    // the group. With secType 0, infrared sensors are left out. Example: devices
                    // MAGNETIC_WINDOW, MAGNETIC, SMOKE_SENSOR give [MAGNETIC_WINDOW,
                    // SMOKE_SENSOR].
                    if (senSorDeviceTypeList.contains(deviceType)) {
                        //一个设备只显示一次传感器
                    } else {
                        //人体去重显示
                        if (senSorDeviceTypeList.contains(DeviceType.MAGNETIC) && (deviceType == DeviceType.MAGNETIC ||
                                deviceType == DeviceType.MAGNETIC_WINDOW ||
                                deviceType == DeviceType.MAGNETIC_DRAWER ||
                                deviceType == DeviceType.MAGNETIC_OTHER)) {
                        } else if (senSorDeviceTypeList.contains(DeviceType.MAGNETIC_WINDOW) && (deviceType == DeviceType.MAGNETIC ||
                                deviceType == DeviceType.MAGNETIC_WINDOW ||
                                deviceType == DeviceType.MAGNETIC_DRAWER ||
                                deviceType == DeviceType.MAGNETIC_OTHER)) {
                        } else if (senSorDeviceTypeList.contains(DeviceType.MAGNETIC_DRAWER) && (deviceType == DeviceType.MAGNETIC ||
                                deviceType == DeviceType.MAGNETIC_WINDOW ||
                                deviceType == DeviceType.MAGNETIC_DRAWER ||
                                deviceType == DeviceType.MAGNETIC_OTHER)) {
                        } else if (senSorDeviceTypeList.contains(DeviceType.MAGNETIC_OTHER) && (deviceType == DeviceType.MAGNETIC ||
                                deviceType == DeviceType.MAGNETIC_WINDOW ||
                                deviceType == DeviceType.MAGNETIC_DRAWER ||
                                deviceType == DeviceType.MAGNETIC_OTHER)) {
                        } else if (security.getSecType() == 0 && deviceType == DeviceType.INFRARED_SENSOR) {
                            //在家布防不显示红外传感器
                        } else {
                            senSorDeviceTypeList.add(deviceType);
                        }
                    }
                }
            }
        }
        return senSorDeviceTypeList;
    }


    /**
     * get first device condition type int
     */
    public static int getConditionType(Linkage linkage) {
        // 6 is the fallback code returned for a null linkage, no conditions, no device condition,
        // a missing device or an unmatched device type.
        int type = 6;
        if (linkage == null) {
            return type;
        }
        LinkageConditionDao linkageConditionDao = new LinkageConditionDao();
        List<LinkageCondition> linkageConditionList = linkageConditionDao.selLinkageConditionsByLinkageId(linkage.getLinkageId());
        if (linkageConditionList != null && linkageConditionList.size() > 0) {
            DeviceDao deviceDao = new DeviceDao();
            // Only the first condition with linkageType 0 decides the result. Every path for it
            // returns, so later conditions are never read.
            for (LinkageCondition linkageCondition : linkageConditionList) {
                int linkageType = linkageCondition.getLinkageType();
                linkageCondition.getStatusType();
                int value = linkageCondition.getValue();
                if (linkageType != 0) {
                    //跳过非设备条件
                    continue;
                }
                Device device = deviceDao.selDevice(linkageCondition.getDeviceId());
                if (device != null) {
                    // Codes by device type: magnetic variants give 4 for value 0 and 3 otherwise,
                    // infrared gives 5, temperature 8 and humidity 7.
                    int deviceType = device.getDeviceType();
                    if (deviceType == DeviceType.LOCK) {
                        // A lock yields 1 only when the value is 0; any other lock value falls
                        // through to the default 6.
                        if (value == 0)
                            return 1;
                    } else if (deviceType == DeviceType.MAGNETIC ||
                            deviceType == DeviceType.MAGNETIC_WINDOW ||
                            deviceType == DeviceType.MAGNETIC_DRAWER ||
                            deviceType == DeviceType.MAGNETIC_OTHER) {
                        //人体
                        return value == 0 ? 4 : 3;
                    } else if (deviceType == DeviceType.INFRARED_SENSOR) {
                        //红外
                        return 5;
                    } else if (deviceType == DeviceType.TEMPERATURE_SENSOR) {
                        return 8;
                    } else if (deviceType == DeviceType.HUMIDITY_SENSOR) {
                        return 7;
                    }
                    return type;
                } else {
                    return type;
                }
            }
        } else {
            return type;
        }
        // Reached only when every condition had a non-zero linkageType.
        return type;
    }

    /**
     * Each of these three switches returns a Constant field as is, with no per-gateway check.
     */
    public static boolean supportWifiZigbee() {
        return Constant.SUPPORT_WIFI_ZIGBEE_LINKAGE;
    }

    public static boolean supportSecurityControl() {
        return Constant.SECURITY_CONTROL;
    }

    public static boolean supportWifiScene() {
        return Constant.SUPPORT_WIFI_ZIGBEE_SCENE;
    }


    /**
     * Orders device types by their weight in base_map, ascending. If either key is absent it
     * returns 0 and leaves that pair's order to the sort. It keeps the map it was given, not a
     * copy.
     */
    static class ByValueComparator implements Comparator<Integer> {
        //设备类型 -> 权重
        HashMap<Integer, Integer> base_map;

        public ByValueComparator(HashMap<Integer, Integer> base_map) {
            this.base_map = base_map;
        }

        //按权重升序比较，任一键不存在时视为相等
        @Override
        public int compare(Integer arg0, Integer arg1) {

            if (!base_map.containsKey(arg0) || !base_map.containsKey(arg1)) {
                return 0;
            }

            if (base_map.get(arg0) < base_map.get(arg1)) {
                return -1;
            } else if (base_map.get(arg0).intValue() == base_map.get(arg1).intValue()) {
                return 0;
            } else {
                return 1;
            }
        }
    }


}
