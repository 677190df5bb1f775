/*
 * Orders a device list for display by putting each device into one category bucket in a single
 * pass, then joining the buckets in a fixed order. The three convenience entry points all call the
 * five-argument sortDevices. That method can also fill a list supplied by the caller with sensor
 * and lock groups, which are then left out of the flat result. It can place a blank Device after
 * each non-empty group through addDevices, and it re-sorts devices that have no room through one
 * recursive call. isClassificationDeviceType keeps sensor types out of the roomless group, and
 * sortSecurityDevices is a separate filter that keeps no state.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.DeviceType;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName DeviceSort
 * @Description 对设备进行排序
 */
public class DeviceSort {

    /**
     * 灯，插座，遥控器，传感器
     *
     * @param devices 需要排序的设备
     * @return 排序好的设备
     */
    public static List<Device> sortDevices(List<Device> devices) {
        // Flat ordering: no classification list, so sensors and locks stay in the result; no blank
        // separators; and each ALLONE device is listed after its sub-devices.
        return sortDevices(devices, null, false, false, false);
    }

    /**
     * @param devices        需要排序的设备
     * @param isCommonDevice 是否通用设备，是则不添加全能王本身
     * @return 排序好的设备
     */
    public static List<Device> sortDevices(List<Device> devices, boolean isCommonDevice) {
        // Same flat ordering, but when isCommonDevice is true each ALLONE device is left out and
        // only its sub-devices from the DAO are kept.
        return sortDevices(devices, null, false, false, isCommonDevice);
    }

    /**
     * 排序可控设备
     *
     * @param devices                   需要排序的设备
     * @param classificationDevicesList 传感器设备的集合
     * @return 返回可控设备
     */
    public static List<Device> sortControlDevices(List<Device> devices, List<List<Device>> classificationDevicesList) {
        // The caller's list is cleared and refilled with the non-empty sensor and lock groups,
        // which are then missing from the returned list; the returned list has a blank Device
        // after every group.
        return sortDevices(devices, classificationDevicesList, true, false, false);
    }

    /**
     * 排序设备
     *
     * @param devices                   需要排序的设备
     * @param classificationDevicesList 传感器设备的集合
     * @param emptySplitDevice          是否有空设备用于排版，例如：主页用于分割不同类别的设备。
     * @param isInner                   是否为空房间设备的内部排序
     * @param isCommonDevice            是否通用设备，是则不添加全能王本身
     * @return 排序好的设备
     */
    public static List<Device> sortDevices(List<Device> devices, List<List<Device>> classificationDevicesList, boolean emptySplitDevice, boolean isInner, boolean isCommonDevice) {
        // Either branch returns a new list, so the caller's input list is never reordered; on null
        // or empty input the result is empty and any classification list is only cleared.
        List<Device> sortDevices;
        if (devices != null && !devices.isEmpty()) {
            sortDevices = new ArrayList<Device>();
            // Each bucket keeps its devices in input order, so the result is stable within a
            // category; the order of categories is set only by the sequence of addDevices calls
            // below.
            List<Device> allOneSonDevices = new ArrayList<>();//全能王子设备
            List<Device> linphoneDevices = new ArrayList<Device>();//Linphone
            List<Device> backgroundMusicDevices = new ArrayList<Device>();//背景音乐
            List<Device> lightDevices = new ArrayList<Device>();//灯
            List<Device> dimmingLights = new ArrayList<Device>();//调光灯
            List<Device> tuoBangWithColor = new ArrayList<Device>();//有调色调光的灯
            List<Device> lightAndColorings = new ArrayList<Device>();//彩灯
            List<Device> sockets = new ArrayList<Device>();//插座
            List<Device> irDevices = new ArrayList<Device>();//红外
            List<Device> irRepeaterDevices = new ArrayList<Device>(); //红外转发器
            List<Device> accondtioners = new ArrayList<Device>();//空调
            List<Device> televisions = new ArrayList<Device>();//电视
            List<Device> stbDevices = new ArrayList<Device>();//盒子
            List<Device> selfDefineIRDevices = new ArrayList<Device>();//自定义红外设备
            List<Device> locks = new ArrayList<Device>();//门锁
            List<Device> windowCoverings = new ArrayList<Device>();//窗帘
            List<Device> relays = new ArrayList<Device>();//继电器
            List<Device> infraredSensors = new ArrayList<Device>();//红外传感器
            List<Device> doorCurtains = new ArrayList<Device>();//门磁
            List<Device> temperatureSensors = new ArrayList<Device>();//温度传感器
            List<Device> humiditySensors = new ArrayList<Device>();//湿度传感器
            List<Device> smokeSensors = new ArrayList<Device>();//烟雾传感器
            List<Device> coSensors = new ArrayList<Device>();//一氧化碳传感器
            List<Device> combustibleSensors = new ArrayList<Device>();//可燃气传感器
            List<Device> waterSensor = new ArrayList<Device>();//水浸传感器
            List<Device> lightSensors = new ArrayList<Device>();//光照传感器
            List<Device> sos = new ArrayList<Device>();//一键报警
            List<Device> p2pCameras = new ArrayList<Device>();//p2p摄像机
            List<Device> scenePanelDevices = new ArrayList<Device>();//情景面板
            List<Device> remoteControls = new ArrayList<Device>();//遥控器
            List<Device> otherDevices = new ArrayList<Device>();//其他
            List<Device> wifiDevices = new ArrayList<Device>();//wifi设备
            List<Device> s20List = new ArrayList<>();//S20插座
            List<Device> yidongPlugList = new ArrayList<>();//移动插座
            List<Device> clh = new ArrayList<>();//空气盒子CLH
            List<Device> mAllOnes = new ArrayList<>();//全能王
            List<Device> emptyRoomDeviceList = new ArrayList<>();//空房间设备
            List<Device> acPanelLists = new ArrayList<>();//恒温控制设备
            // These two lists are reused by both light branches and cleared at the start of each
            // one, so they only ever hold the sensors that belong to the current light.
            List<Device> tuoBangLuminanceSensorList_1 = new ArrayList<>();//拓邦专用传感器
            List<Device> tuoBangInfraredSensorList_1 = new ArrayList<>();//拓邦专用传感器
            //以上是主页设备，需要区分下设备的类别

            ProductManage pm = ProductManage.getInstance();
            // Used only in the ALLONE loop further down, which reads sub-devices from storage
            // instead of from the input list.
            DeviceDao deviceDao = new DeviceDao();

            // For each device, the first rule that matches picks its bucket, so the order of the
            // checks below decides the category; for example, a device of type AC whose
            // appDeviceId is 6 becomes an air conditioner, because the AC check comes before the
            // appDeviceId 6 check.
            for (Device device : devices) {//对设备进行分组
                int deviceType = device.getDeviceType();
                int icon = device.getAppDeviceId();
                String model = device.getModel();

                // When supportWifiZigbee() is true these devices are only collected here; they
                // reach the output later only if supportWifiScene() is also true, and otherwise
                // they appear nowhere in the result.
                if (LibIntelligentSceneTool.supportWifiZigbee() && ProductManage.isAlloneSunDevice(device)) {//是全能王子设备
                    allOneSonDevices.add(device);
                    continue;
                }

                // A roomless device goes to the separate group only on the outer call; sensor and
                // lock types, WiFi devices and TuoBang-model devices are excluded, so sensors can
                // still reach the classification list and TuoBang sensors can still follow their
                // light.
                if (!ProductManage.getInstance().isWifiDevice(device) && !isClassificationDeviceType(deviceType)
                        && TextUtils.isEmpty(device.getRoomId()) && !isInner && !ProductManage.isTuoBangLight(device.getModel())) {// 没有房间的设备
                    emptyRoomDeviceList.add(device);
                    continue;
                }
                // This check comes after the roomless check, so such a device with no room can
                // land in the roomless group; on the recursive call (isInner true) it reaches this
                // check and is dropped.
                if (ProductManage.isAlloneSunDevice(device)) {//其余全能王子设备不参与分组
                    continue;
                }
                // An appDeviceId of 13, 10, 6 or 4 sends a device to its list whatever its
                // deviceType, as long as no earlier check has matched it.
                if (deviceType == DeviceType.VIDEO_INTERCOM || icon == 13) {
                    linphoneDevices.add(device);
                } else if (deviceType == DeviceType.IR_REPEATER || icon == 10) {
                    irRepeaterDevices.add(device);
                } else if (deviceType == DeviceType.AC && device.getAppDeviceId() != 65533) {
                    accondtioners.add(device);
                } else if (DeviceUtil.isCurtain(deviceType)) {
                    windowCoverings.add(device);
                } else if ((deviceType == DeviceType.REMOTE) || (icon == 6)) {
                    remoteControls.add(device);
                } else if ((deviceType == DeviceType.SCENE_KEYPAD) || (icon == 4)) {
                    scenePanelDevices.add(device);
                } else if (pm.isS20(deviceType)) {//S20插座
                    if (pm.isS20(model)) {
                        s20List.add(device);
                    } else {
                        yidongPlugList.add(device);
                    }
                } else if (pm.isCLH(deviceType)) {
                    clh.add(device);
                } else if (deviceType == DeviceType.AC_PANEL || (deviceType == DeviceType.AC && device.getAppDeviceId() == 65533)) {//恒温控制设备单独展示
                    acPanelLists.add(device);
                } else {
                    switch (deviceType) {
                        case DeviceType.DIMMER:
                            dimmingLights.add(device);
                            // The lists are cleared even for lights that are not TuoBang, so
                            // leftovers from an earlier light can never be added to this one.
                            tuoBangLuminanceSensorList_1.clear();
                            tuoBangInfraredSensorList_1.clear();
                            // For a TuoBang light, the whole input is scanned for luminance and
                            // infrared devices with the same model and extAddr, and they are
                            // placed right after the light; for example, one light with two
                            // matching sensors adds three entries in a row.
                            if (ProductManage.isTuoBangLight(device.getModel())) {
                                //可能会有多个传感设备，逐一添加
                                for (Device d : devices) {
                                    // Here sensors are matched by model and extAddr, so only type
                                    // 18 or 26 devices of this light follow it, as in the type 38
                                    // branch.
                                    if (d.getModel().equals(device.getModel()) && d.getDeviceType() == DeviceType.LUMINANCE_SENSOR
                                            && device.getExtAddr().equals(d.getExtAddr())) {
                                        tuoBangLuminanceSensorList_1.add(d);
                                    }
                                    if (d.getModel().equals(device.getModel()) && d.getDeviceType() == DeviceType.INFRARED_SENSOR
                                            && device.getExtAddr().equals(d.getExtAddr())) {
                                        tuoBangInfraredSensorList_1.add(d);
                                    }
                                }
                                //都添加到这里,过滤可以在上一层级
                                if (tuoBangLuminanceSensorList_1.size() > 0) {
                                    dimmingLights.addAll(tuoBangLuminanceSensorList_1);
                                }
                                if (tuoBangInfraredSensorList_1.size() > 0) {
                                    dimmingLights.addAll(tuoBangInfraredSensorList_1);
                                }
                            }
                            break;
                        case DeviceType.LAMP:
                            lightDevices.add(device);
                            break;
                        case DeviceType.OUTLET:
                            sockets.add(device);
                            break;
                        case DeviceType.TV:
                            televisions.add(device);
                            break;
                        case DeviceType.CONTACT_RELAY:
                        case DeviceType.SWITCH_RELAY:
                        case DeviceType.REPEATER:
                            relays.add(device);
                            break;
                        case DeviceType.CAMERA:
                            p2pCameras.add(device);
                            break;
                        case DeviceType.LUMINANCE_SENSOR:
                            // TuoBang-model luminance sensors are skipped when the loop reaches
                            // them on their own, so they show up only where a matching light added
                            // them, and only once for each matching light.
                            if (!ProductManage.isTuoBangLight(device.getModel())) {
                                lightSensors.add(device);
                            }
                            break;
                        case DeviceType.RGB:
                            lightAndColorings.add(device);
                            break;
                        case DeviceType.LOCK:
                            locks.add(device);
                            break;
                        case DeviceType.TEMPERATURE_SENSOR:
                            temperatureSensors.add(device);
                            break;
                        case DeviceType.HUMIDITY_SENSOR:
                            humiditySensors.add(device);
                            break;
                        case DeviceType.FLAMMABLE_GAS:
                            combustibleSensors.add(device);
                            break;
                        case DeviceType.INFRARED_SENSOR:
                            // Same rule as the luminance case: a TuoBang-model infrared sensor is
                            // listed only behind its light; with no matching light in the input,
                            // it drops out of the result.
                            if (!ProductManage.isTuoBangLight(device.getModel())) {
                                infraredSensors.add(device);
                            }
                            break;
                        case DeviceType.SMOKE_SENSOR:
                            smokeSensors.add(device);
                            break;
                        // ALLONE devices are not emitted here; each one gets its own group at the
                        // end, which includes its stored sub-devices.
                        case DeviceType.ALLONE:
                            mAllOnes.add(device);
                            break;
                        case DeviceType.STB:
                            stbDevices.add(device);
                            break;
                        case DeviceType.SELF_DEFINE_IR:
                            selfDefineIRDevices.add(device);
                            break;
                        // Mirrors the DIMMER branch: matched TuoBang sensors go into
                        // tuoBangWithColor right after this lamp.
                        case DeviceType.COLOR_TEMPERATURE_LAMP:
                            tuoBangWithColor.add(device);
                            tuoBangLuminanceSensorList_1.clear();
                            tuoBangInfraredSensorList_1.clear();
                            if (ProductManage.isTuoBangLight(device.getModel())) {
                                //可能会有多个传感设备，逐一添加
                                for (Device d : devices) {
                                    if (d.getModel().equals(device.getModel()) && d.getDeviceType() == DeviceType.LUMINANCE_SENSOR
                                            && device.getExtAddr().equals(d.getExtAddr())) {
                                        tuoBangLuminanceSensorList_1.add(d);
                                    }
                                    if (d.getModel().equals(device.getModel()) && d.getDeviceType() == DeviceType.INFRARED_SENSOR
                                            && device.getExtAddr().equals(d.getExtAddr())) {
                                        tuoBangInfraredSensorList_1.add(d);
                                    }
                                }
                                //都添加到这里,过滤可以在上一层级
                                if (tuoBangLuminanceSensorList_1.size() > 0) {
                                    tuoBangWithColor.addAll(tuoBangLuminanceSensorList_1);
                                }
                                if (tuoBangInfraredSensorList_1.size() > 0) {
                                    tuoBangWithColor.addAll(tuoBangInfraredSensorList_1);
                                }
                            }
                            break;
                        case DeviceType.COCO:
                            wifiDevices.add(device);
                            break;
                        case DeviceType.MAGNETIC:
                        case DeviceType.MAGNETIC_WINDOW:
                        case DeviceType.MAGNETIC_DRAWER:
                        case DeviceType.MAGNETIC_OTHER:
                            doorCurtains.add(device);
                            break;
                        case DeviceType.WATER_SENSOR:
                            waterSensor.add(device);
                            break;
                        case DeviceType.CO_SENSOR:
                            coSensors.add(device);
                            break;
                        case DeviceType.SOS_SENSOR:
                            sos.add(device);
                            break;
                        case DeviceType.BACK_MUSIC:
                            backgroundMusicDevices.add(device);
                            break;
                        // Any type not handled above, including types that fell past all the
                        // earlier checks, is shown in the last group, after remotes and scene
                        // panels.
                        default:
                            otherDevices.add(device);
                            break;
                    }
                }
            }

            // deviceCount starts with every input device, including roomless and ALLONE
            // sub-devices, and below it loses the size of each sensor group that is moved into the
            // classification list.
            int deviceCount = devices.size();
            if (classificationDevicesList != null) {//不为null，需要清空并往里面添加设备
                // The list is an output parameter: whatever it held before is discarded, and it
                // receives the live bucket lists themselves, in the order temperature, humidity,
                // lock, door contact, infrared, luminance, smoke, CO, flammable gas, water and
                // SOS.
                classificationDevicesList.clear();
                if (!temperatureSensors.isEmpty()) {//温度传感器
                    classificationDevicesList.add(temperatureSensors);
                    deviceCount -= temperatureSensors.size();
                }
                if (!humiditySensors.isEmpty()) {//湿度传感器
                    classificationDevicesList.add(humiditySensors);
                    deviceCount -= humiditySensors.size();
                }
                if (!locks.isEmpty()) {//门锁
                    classificationDevicesList.add(locks);
                    deviceCount -= locks.size();
                }
                if (!doorCurtains.isEmpty()) {//门磁
                    classificationDevicesList.add(doorCurtains);
                    deviceCount -= doorCurtains.size();
                }
                if (!infraredSensors.isEmpty()) {//红外或人体
                    classificationDevicesList.add(infraredSensors);
                    deviceCount -= infraredSensors.size();
                }
                if (!lightSensors.isEmpty()) {//亮度
                    classificationDevicesList.add(lightSensors);
                    deviceCount -= lightSensors.size();
                }
                if (!smokeSensors.isEmpty()) {//烟雾
                    classificationDevicesList.add(smokeSensors);
                    deviceCount -= smokeSensors.size();
                }
                if (!coSensors.isEmpty()) {//一氧化碳
                    classificationDevicesList.add(coSensors);
                    deviceCount -= coSensors.size();
                }
                if (!combustibleSensors.isEmpty()) {//可燃气传感器
                    classificationDevicesList.add(combustibleSensors);
                    deviceCount -= combustibleSensors.size();
                }
                if (!waterSensor.isEmpty()) {//水浸传感器
                    classificationDevicesList.add(waterSensor);
                    deviceCount -= waterSensor.size();
                }
                if (!sos.isEmpty()) {//一键报警
                    classificationDevicesList.add(sos);
                    deviceCount -= sos.size();

                }
            }
            List<Device> sockets_1 = new ArrayList<Device>();//插座
            sockets_1.addAll(sockets);
            wifiDevices.addAll(s20List);
            wifiDevices.addAll(yidongPlugList);
            // With a classification list and fewer than three devices left, the WiFi devices are
            // listed first as a block with no trailing separator; for example, 4 devices of which
            // 2 are sensors gives deviceCount 2, so this path is taken.
            if (classificationDevicesList != null && deviceCount < 3) {//联网设备作为单独设备显示
                if (classificationDevicesList.isEmpty()) {
                    // A blank Device is put at the very front only when no sensor group was found,
                    // so the list does not begin directly with the WiFi devices.
                    sortDevices.add(new Device());
                }
                sortDevices.addAll(wifiDevices);
            } else {//联网设备作为插座类设备和普通设备一起显示

                // In every other case, including when there is no classification list, the WiFi,
                // S20 and mobile plug devices are joined to the socket group right after the
                // OUTLET devices.
                sockets_1.addAll(wifiDevices);
            }

            // Air conditioners, TVs, set-top boxes, custom IR devices and IR repeaters are joined
            // in that order into one IR group with a single separator after it.
            irDevices.addAll(accondtioners);
            irDevices.addAll(televisions);
            irDevices.addAll(stbDevices);
            irDevices.addAll(selfDefineIRDevices);
            irDevices.addAll(irRepeaterDevices);
            // Listed before the roomless group and the normal categories, so these sub-devices
            // come near the top of the result.
            if (LibIntelligentSceneTool.supportWifiScene()) {
                addDevices(sortDevices, allOneSonDevices, emptySplitDevice);//全能王子设备
            }
            if (!emptyRoomDeviceList.isEmpty() && !isInner) {
                // The recursive call passes isInner true, no classification list and no
                // separators, so the roomless devices are ordered by the same category rules in
                // one flat block, and recursion stops after one level.
                emptyRoomDeviceList = sortDevices(emptyRoomDeviceList, null, false, true, isCommonDevice);//空房间设备内部排序
            }
            // The whole roomless block is added as one group, so at most one separator follows it,
            // however many categories it contains.
            addDevices(sortDevices, emptyRoomDeviceList, emptySplitDevice);//空房间设备

            addDevices(sortDevices, linphoneDevices, emptySplitDevice);//linphone设备
            addDevices(sortDevices, backgroundMusicDevices, emptySplitDevice);//背景音乐设备
            addDevices(sortDevices, lightDevices, emptySplitDevice);//灯
            addDevices(sortDevices, dimmingLights, emptySplitDevice);//调光灯
            addDevices(sortDevices, tuoBangWithColor, emptySplitDevice);//带调色的彩灯
            addDevices(sortDevices, lightAndColorings, emptySplitDevice);//彩灯
            addDevices(sortDevices, sockets_1, emptySplitDevice);//插座
            addDevices(sortDevices, clh, emptySplitDevice);//空气盒子
            addDevices(sortDevices, irDevices, emptySplitDevice);//红外
            addDevices(sortDevices, acPanelLists, emptySplitDevice);//恒温控制设备
            // Locks and the sensor groups below are added to the flat list only when there is no
            // classification list, because otherwise the caller gets them through that list.
            if (classificationDevicesList == null) {//传感器不单独分类
                addDevices(sortDevices, locks, emptySplitDevice);//门锁
            }
            addDevices(sortDevices, windowCoverings, emptySplitDevice);//窗帘
            addDevices(sortDevices, relays, emptySplitDevice);//继电器
            if (classificationDevicesList == null) {//传感器不单独分类
                addDevices(sortDevices, doorCurtains, emptySplitDevice);
                addDevices(sortDevices, infraredSensors, emptySplitDevice);
                addDevices(sortDevices, lightSensors, emptySplitDevice);
                addDevices(sortDevices, temperatureSensors, emptySplitDevice);
                addDevices(sortDevices, humiditySensors, emptySplitDevice);
                addDevices(sortDevices, smokeSensors, emptySplitDevice);
                addDevices(sortDevices, coSensors, emptySplitDevice);
                addDevices(sortDevices, combustibleSensors, emptySplitDevice);
                addDevices(sortDevices, waterSensor, emptySplitDevice);
                addDevices(sortDevices, sos, emptySplitDevice);
            }
            addDevices(sortDevices, p2pCameras, emptySplitDevice);

            // Each ALLONE device forms its own group: its sub-devices from DeviceDao come first,
            // then the device itself unless isCommonDevice is set, then one separator.
            for (Device allOne : mAllOnes) {
                List<Device> singleAllOnes = new ArrayList<>();
                singleAllOnes.addAll(deviceDao.selAlloneDevice(allOne));
                // With isCommonDevice true and no stored sub-devices, the group is empty and
                // addDevices adds nothing for this device.
                if (!isCommonDevice) {
                    singleAllOnes.add(allOne);
                }
                addDevices(sortDevices, singleAllOnes, emptySplitDevice);//全能王及其子设备
            }

            addDevices(sortDevices, remoteControls, emptySplitDevice);//遥控器
            addDevices(sortDevices, scenePanelDevices, emptySplitDevice);//情景面板
            addDevices(sortDevices, otherDevices, emptySplitDevice);//其他
        } else {
            // Null input lands here as well, so there is no exception; a non-null classification
            // list is still cleared, so it never keeps groups from an earlier call.
            sortDevices = new ArrayList<Device>();
            if (classificationDevicesList != null) {
                classificationDevicesList.clear();
            }
        }

        return sortDevices;
    }

    /**
     * Appends a group to the result; an empty group adds nothing, so a separator is never added
     * without a group in front of it.
     */
    private static void addDevices(List<Device> sortDevices, List<Device> devices, boolean emptySplitDevice) {
        if (!devices.isEmpty()) {
            sortDevices.addAll(devices);
            // The blank Device marks the end of a group, so with separators on, every non-empty
            // group adds its size plus one to the result.
            if (emptySplitDevice) {
                Device emptyDevice = new Device();
                sortDevices.add(emptyDevice);
            }
        }
    }

    /**
     * 安防设备有四个主类别(传感器,门磁，烟雾，摄像机)
     *
     * @param devices 需要排序的设备
     * @return 排序好的设备
     */
    public static List<Device> sortSecurityDevices(List<Device> devices) {
        // Keeps only types 26, 46 to 49, 27 and 14, in that order, and drops every other device. A null
        // list throws when the loop starts.
        List<Device> sortDevices;
        List<Device> infraredSensors;//传感器
        List<Device> doorCurtains;//门磁
        List<Device> smokeSensors;//烟雾
        List<Device> p2pCameras;//p2p摄像机
        infraredSensors = new ArrayList<>();
        doorCurtains = new ArrayList<>();
        smokeSensors = new ArrayList<>();
        p2pCameras = new ArrayList<>();
        for (Device device : devices) {//对设备进行分组
            int deviceType = device.getDeviceType();
            if (deviceType == DeviceType.INFRARED_SENSOR) {
                infraredSensors.add(device);
            } else if (deviceType >= DeviceType.MAGNETIC && deviceType <= DeviceType.MAGNETIC_OTHER) {//门磁
                doorCurtains.add(device);
            } else if (deviceType == DeviceType.SMOKE_SENSOR) {//烟雾
                smokeSensors.add(device);
            } else if (deviceType == DeviceType.CAMERA) {//摄像头
                p2pCameras.add(device);
            }
        }
        // Categories come out in a fixed order, and devices within each category keep their input
        // order.
        sortDevices = new ArrayList<Device>();
        sortDevices.addAll(infraredSensors);
        sortDevices.addAll(doorCurtains);
        sortDevices.addAll(smokeSensors);
        sortDevices.addAll(p2pCameras);
        return sortDevices;
    }


    /**
     * 判断是否主页的传感器设备类型
     *
     * @param deviceType 设备类型
     * @return true: 传感器类型
     */
    private static boolean isClassificationDeviceType(int deviceType) {
        // These are exactly the types that sortDevices moves into the classification list; the
        // roomless check uses this set so that sensors and locks without a room still go to their
        // classification groups.
        boolean result = false;
        switch (deviceType) {
            case DeviceType.LUMINANCE_SENSOR:
            case DeviceType.LOCK:
            case DeviceType.TEMPERATURE_SENSOR:
            case DeviceType.HUMIDITY_SENSOR:
            case DeviceType.FLAMMABLE_GAS:
            case DeviceType.INFRARED_SENSOR:
            case DeviceType.SMOKE_SENSOR:
            case DeviceType.MAGNETIC:
            case DeviceType.MAGNETIC_WINDOW:
            case DeviceType.MAGNETIC_DRAWER:
            case DeviceType.MAGNETIC_OTHER:
            case DeviceType.WATER_SENSOR:
            case DeviceType.CO_SENSOR:
            case DeviceType.SOS_SENSOR:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
