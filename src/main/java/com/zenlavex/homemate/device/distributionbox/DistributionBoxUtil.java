/*
 * Helpers for distribution-box devices. They tell the main box (endpoint 1) from its sub-boxes and
 * scale raw controller integers into power factor, voltage, power and current. They also sort
 * settings and power records, request monthly energy data from the server, and order device ids by
 * their stored "sort_weight" setting. getSortDeviceIds works with getDeviceSettingSort: the
 * looked-up settings are sorted there, then the remaining ids are appended.
 */
package com.zenlavex.homemate.device.distributionbox;

import com.zenlavex.homemate.bo.ControllerPowerData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTable;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.BaseUtil;
import com.zenlavex.homemate.util.MathUtil;
import com.zenlavex.homemate.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DistributionBoxUtil extends BaseUtil {
    public static final int DISTRIBUTION_BOX_POINT_COUNT = 17;
    public static final int DISTRIBUTION_BOX_POINT_MAIN = 1;
    public static final int VOLTAGE_MIN=0;
    public static final int TIME_UPDATE=20000; //20000毫秒
    public static final int TAG_VOLTAGE=0; //电压的位
    public static final int TAG_CURRENT=4161;
    public static final int TAG_POWER=4162;
    public static final int TAG_POWER_FACTOR=4163;
    public static final int TAG_VOLTAGE_OVERLOAD=4179;
    public static final int TAG_CURRENT_OVERLOAD=4178;

    public static boolean isMainDistributionBox(Device device) {
        // The result starts as true, so any non-null device that is not of the distribution-box
        // type also counts as main. Only a box whose endpoint is not 1 is rejected.
        boolean main = true;
        if (device == null) {
            main = false;
        } else {
            // 设备类型64为配电箱
            if (device.getDeviceType() == DeviceType.DISTRIBUTION_BOX) {
                if (device.getEndpoint() != DISTRIBUTION_BOX_POINT_MAIN) {
                    main = false;
                }
            }
        }
        return main;
    }

    public static boolean isSunDistributionBox(Device device){
        // A sub-box is a distribution-box device on any endpoint other than
        // DISTRIBUTION_BOX_POINT_MAIN. For example, endpoint 5 gives true and endpoint 1 gives
        // false.
        return device != null && device.getDeviceType() == DeviceType.DISTRIBUTION_BOX && device.getEndpoint() != DISTRIBUTION_BOX_POINT_MAIN;
    }

    /**
     * 功率因素转换
     * @param src 控制器原始值
     * @return 功率因素
     */
    public static float getFactor(int src){
        // The raw value is in hundredths, so 95 becomes 0.95 before rounding.
        return MathUtil.getRoundDataFloat(((float)src)/100);
    }
    /**
     * 电压转换
     * @param src 控制器原始值
     * @return 电压值
     */
    public static float getVoltage(int src){
        // The raw value is in tenths, so 2205 becomes 220.5.
        return MathUtil.getRoundDataFloat(((float)src)/10);
    }

    /**
     * 功率转换
     * @param src 控制器原始值
     * @return 功率值
     */
    public static float getPower(int src){
        return MathUtil.getRoundDataFloat(((float)src)/10);
    }

    /**
     * 电流转换
     * @param src 控制器原始值
     * @return 电流具体值
     */
    public static float getElectricCurrent(int src){
        // The raw value is in thousandths, so 1500 becomes 1.5.
        return MathUtil.getRoundDataFloat(((float)src)/1000);
    }
    /**
     * 把 一个32 bit 的二进制字串 从高到低的 拆开
     * @param value 控制器返回的原始值
     * @return 32位的二进制字符串
     */
    private static String get32Binary(int value){
        StringBuilder packetInBinary=new StringBuilder();
        // Bits are tested from 31 down to 0, so the most significant bit comes first. For example,
        // 5 gives 29 zeros followed by "101", and a negative int starts with "1".
        for(int i=31;i>=0;i--) {
            if(( value & (1<<i) ) !=0 ) {
                packetInBinary.append("1");
            }else {
                packetInBinary.append("0");
            }
        }
        return packetInBinary.toString();
    }

    /**
     * 排序比较
     */
    public static List<DeviceSetting> getDeviceSettingSort(List<DeviceSetting> deviceSettings) {
        // The list is sorted in place and returned as the same object. A paramValue that is not an
        // integer makes parseInt throw NumberFormatException.
        Collections.sort(deviceSettings, new Comparator<DeviceSetting>() {
            @Override
            public int compare(DeviceSetting deviceSetting1, DeviceSetting deviceSetting2) {
                int weight1 = Integer.parseInt((deviceSetting1.getParamValue()));
                int weight2 = Integer.parseInt((deviceSetting2.getParamValue()));
                // The order is ascending, so the smaller weight comes first.
                return weight1 > weight2 ? 1 : (weight1 == weight2 ? 0 : -1);
            }
        });
        return deviceSettings;
    }

    /**
     * 时间排序
     */
    public static List<ControllerPowerData> getPowerDataSort(List<ControllerPowerData> powerDatas) {
        // Records are sorted in place, oldest first, by timestamps parsed from "yyyy-MM-dd
        // HH:mm:ss" strings.
        Collections.sort(powerDatas, new Comparator<ControllerPowerData>() {
            @Override
            public int compare(ControllerPowerData controllerPowerData1, ControllerPowerData controllerPowerData2) {
                long weight1 = TimeUtil.date2TimeStamp(controllerPowerData1.getTime(),"yyyy-MM-dd HH:mm:ss");
                long weight2 = TimeUtil.date2TimeStamp(controllerPowerData2.getTime(),"yyyy-MM-dd HH:mm:ss");
                return weight1 > weight2 ? 1 : (weight1 == weight2 ? 0 : -1);
            }
        });
        return powerDatas;
    }

    public static void loadEnergyMonthData(String uid, String deviceId) {
        LoadParam loadParam1 = new LoadParam();
        LoadTarget loadTarget1 = new LoadTarget();
        loadTarget1.target = uid;
        loadTarget1.uid = uid;
        loadTarget1.deviceId=deviceId;
        loadTarget1.tableName = "energyUploadMonth";
        loadParam1.loadTarget = loadTarget1;
        // The request goes to the server only, for the "energyUploadMonth" table of this uid and
        // device, using the inherited context.
        loadParam1.requestConfig = RequestConfig.getOnlyRemoteConfig();
        LoadTable.getInstance(context).load(loadParam1);
    }

    /**
     * 将List<String>中的数据转换为String ，每个数据用，分隔
     */
    public static String listToString(List<String> list){
        // A null list gives null rather than an empty string, while an empty list gives "".
        if (list ==null){
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean flag=false;
        for(String string :list){
            // The flag is false only for the first element, so a comma goes between items and
            // never before the first. For example, ["a","b"] gives "a,b".
            if (flag){
                result.append(",");
            }
            if (!flag){
                flag=true;
            }
            result.append(string);
        }
        return result.toString();
    }

    public static List<String> getSortDeviceIds(List<String> deviceIdsCache) {
        List<String> deviceIds=new ArrayList<>();
        List<DeviceSetting> deviceSettings=new ArrayList<>();
        for (String deviceId : deviceIdsCache){
            // Ids without a "sort_weight" setting are skipped here and keep their original
            // relative order at the end.
            DeviceSetting deviceSetting= DeviceSettingDao.getInstance().getSingleData(deviceId,"sort_weight");
            if (deviceSetting != null){
                deviceSettings.add(deviceSetting);
            }
        }
        if (!deviceSettings.isEmpty()){
            List<DeviceSetting> sortDeviceList=DistributionBoxUtil.getDeviceSettingSort(deviceSettings);
            for (DeviceSetting deviceSetting : sortDeviceList){
                String deviceId= deviceSetting.getDeviceId();
                // The passed-in list is changed: each sorted id is removed from it so that addAll
                // below appends only the unweighted ids. With a duplicate id, only its first
                // occurrence is removed.
                deviceIdsCache.remove(deviceId);
                deviceIds.add(deviceId);
            }
        }
        // For example, ids [A,B,C] where C has weight 1, A has weight 2 and B has none give
        // [C,A,B].
        deviceIds.addAll(deviceIdsCache);
        return deviceIds;
    }
}
