/*
 * Turns the simple class name of a screen into the Chinese page label used for event tracking. On
 * screens shared by several device kinds, the device picks a more specific label. Each branch
 * compares the name with a class's getSimpleName(), so renaming one of those classes changes which
 * branch matches. The first matching branch wins, and null is returned when nothing matches.
 */
package com.zenlavex.homemate.util;

import com.google.zxing.client.android.CaptureActivity;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.data.DeviceType;
import com.zenlavex.homemate.device.DeviceFragment;
import com.zenlavex.homemate.device.HopeMusic.MusicActivity;
import com.zenlavex.homemate.device.HopeMusic.SongPlayFragment;
import com.zenlavex.homemate.device.control.CameraActivity;
import com.zenlavex.homemate.device.control.ClotheShorseActivity;
import com.zenlavex.homemate.device.control.Curtain2HalvesActivity;
import com.zenlavex.homemate.device.control.CurtainOldActivity;
import com.zenlavex.homemate.device.control.CurtainWindowShadesActivity;
import com.zenlavex.homemate.device.control.EnergyStatisticActivity;
import com.zenlavex.homemate.device.control.NewSensorStatusActivity;
import com.zenlavex.homemate.device.control.SensorStatusActivity;
import com.zenlavex.homemate.device.control.SocketStatusActivity;
import com.zenlavex.homemate.device.control.TemperatureAndHumidityActivity;
import com.zenlavex.homemate.device.velravik.VelravikDeviceVideoActivity;
import com.zenlavex.homemate.device.light.MultipleLightActivity;
import com.zenlavex.homemate.device.light.SingleLightActivity;
import com.zenlavex.homemate.device.magiccube.fragment.ACComplexControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.ACSimpleControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.FanControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.ProjectorControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.STBControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.SpeakerBoxControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.TVControlFragment;
import com.zenlavex.homemate.device.magiccube.fragment.TvBoxControlFragment;
import com.zenlavex.homemate.device.magiccube.irlearn.CustomRemoteFragment;
import com.zenlavex.homemate.device.manage.add.DeviceAddActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddListActivity;
import com.zenlavex.homemate.device.smartlock.AuthLockResultActivity;
import com.zenlavex.homemate.device.smartlock.LockRecordActivity;
import com.zenlavex.homemate.device.timing.ModeTimingListActivity;
import com.zenlavex.homemate.device.ys.YsCameraActivity;
import com.zenlavex.homemate.messagepush.MessageActivity;
import com.zenlavex.homemate.messagepush.SensorStatusRecordActivity;
import com.zenlavex.homemate.smartscene.SmartSceneFragment;
import com.zenlavex.homemate.user.ViHomePersonalFragment;

/**
 * 各页面事件埋点上传根据不同的设备归属到不同的页面
 */
public class TrackPageUtil {

    /**
     * deviceActivityName must be non-null because equals is called on it first. device may be
     * null, but then the device-dependent branches cannot match.
     */
    public static String getPageName(String deviceActivityName, Device device) {
        String pageName = null;
        // Non-device screens come first: the home page, the three add-device steps, scenes, the
        // personal page and messages.
        if (deviceActivityName.equals(DeviceFragment.class.getSimpleName())) {
            pageName = "首页";
        } else if (deviceActivityName.equals(DeviceAddActivity.class.getSimpleName())) {
            pageName = "添加设备-新";
        } else if (deviceActivityName.equals(CaptureActivity.class.getSimpleName())) {
            pageName = "添加设备-新-扫码";
        } else if (deviceActivityName.equals(DeviceAddListActivity.class.getSimpleName())) {
            pageName = "添加设备-新-设备列表";
        } else if (deviceActivityName.equals(SmartSceneFragment.class.getSimpleName())) {
            pageName = "场景";
        } else if (deviceActivityName.equals(ViHomePersonalFragment.class.getSimpleName())) {
            pageName = "我的";
        } else if (deviceActivityName.equals(MessageActivity.class.getSimpleName())) {
            pageName = "消息";
        } else if (deviceActivityName.equals(ACSimpleControlFragment.class.getSimpleName())) {
            // From here to the custom remote screen, the infrared remote control screens are each
            // labelled with the same shared prefix.
            pageName = "小方-空调（简单）";
        } else if (deviceActivityName.equals(ACComplexControlFragment.class.getSimpleName())) {
            pageName = "小方-空调";
        } else if (deviceActivityName.equals(FanControlFragment.class.getSimpleName())) {
            pageName = "小方-风扇";
        } else if (deviceActivityName.equals(SpeakerBoxControlFragment.class.getSimpleName())) {
            pageName = "小方-音响";
        } else if (deviceActivityName.equals(ProjectorControlFragment.class.getSimpleName())) {
            pageName = "小方-投影";
        } else if (deviceActivityName.equals(TVControlFragment.class.getSimpleName()) && device != null) {
            // A company value of "-1" selects the label tagged as a copied remote. getCompany() is
            // dereferenced directly, so it must be non-null here.
            if (device.getCompany().equals("-1")) {
                pageName = "小方-电视机【复制遥控器】";
            } else {
                pageName = "小方-电视机";
            }
        } else if (deviceActivityName.equals(TvBoxControlFragment.class.getSimpleName())) {
            pageName = "小方-电视盒子";
        } else if (deviceActivityName.equals(STBControlFragment.class.getSimpleName())&& device != null) {
            if (device.getCompany().equals("-1")) {
                pageName = "小方-机顶盒-遥控器【复制遥控器】";
            } else {
                pageName = "小方-机顶盒-遥控器";
            }
        } else if (deviceActivityName.equals(CustomRemoteFragment.class.getSimpleName())) {
            pageName = "小方-自定义遥控";
        } else if (deviceActivityName.equals(SocketStatusActivity.class.getSimpleName()) && device != null) {
            if (ProductManage.getInstance().isCOCO(device)) {
                pageName = "COCO-新";
            } else if (ProductManage.getInstance().isS31(device)) {
                pageName = "S31";
            } else if (ProductManage.getInstance().isS20(device)) {
                pageName = "S20c";
            } else if (device.getDeviceType() == DeviceType.LAMP) {
                pageName = "开关";
            }
        } else if (deviceActivityName.equals(EnergyStatisticActivity.class.getSimpleName())) {
            pageName = "S31-电量统计";
        } else if (deviceActivityName.equals(ModeTimingListActivity.class.getSimpleName()) && device != null) {
            if (ProductManage.getInstance().isCOCO(device)) {
                pageName = "COCO-新-模式";
            } else if (ProductManage.getInstance().isS31(device)) {
                pageName = "S31-模式";
            } else if (ProductManage.getInstance().isS20(device)) {
                pageName = "S20c-模式";
            }
        } else if (deviceActivityName.equals(VelravikDeviceVideoActivity.class.getSimpleName())) {
            // The three camera screens are told apart by class alone.
            pageName = "小欧摄像头";
        } else if (deviceActivityName.equals(YsCameraActivity.class.getSimpleName())) {
            pageName = "萤石摄像头";
        } else if (deviceActivityName.equals(CameraActivity.class.getSimpleName())) {
            pageName = "P2P摄像头";
        } else if (deviceActivityName.equals(SingleLightActivity.class.getSimpleName()) && device != null) {
            if (device.getDeviceType() == DeviceType.DIMMER) {
                pageName = "调光灯";
            } else if (device.getDeviceType() == DeviceType.COLOR_TEMPERATURE_LAMP) {
                pageName = "色温灯";
            } else if (device.getDeviceType() == DeviceType.RGB) {
                pageName = "RGB灯";
            }
        } else if (deviceActivityName.equals(MultipleLightActivity.class.getSimpleName())) {
            pageName = "RGBW灯";
        } else if (deviceActivityName.equals(CurtainOldActivity.class.getSimpleName())) {
            // The three curtain screens map one-to-one to labels for control box, percentage and
            // blinds.
            pageName = "窗帘【控制盒】";
        } else if (deviceActivityName.equals(Curtain2HalvesActivity.class.getSimpleName())) {
            pageName = "窗帘【百分比】";
        } else if (deviceActivityName.equals(CurtainWindowShadesActivity.class.getSimpleName())) {
            pageName = "窗帘【百叶窗】";
        } else if (deviceActivityName.equals(AuthLockResultActivity.class.getSimpleName())) {
            pageName = "智能门锁-授权开锁";
        } else if (deviceActivityName.equals(LockRecordActivity.class.getSimpleName())) {
            pageName = "开锁记录";
        } else if (deviceActivityName.equals(TemperatureAndHumidityActivity.class.getSimpleName()) && device != null) {
            if (device.getDeviceType() == DeviceType.TEMPERATURE_SENSOR) {
                pageName = "温度探测器";
            } else if (device.getDeviceType() == DeviceType.HUMIDITY_SENSOR) {
                pageName = "湿度探测器";
            }
        } else if (deviceActivityName.equals(SensorStatusActivity.class.getSimpleName()) && device != null) {
            // Any type other than INFRARED_SENSOR is labelled as a door/window sensor, including
            // types that are neither.
            if (device.getDeviceType() == DeviceType.INFRARED_SENSOR) {
                pageName = "人体传感器";
            } else {
                pageName = "门窗传感器";
            }
        } else if (deviceActivityName.equals(SensorStatusRecordActivity.class.getSimpleName()) && device != null) {
            // Mirrors the sensor status branch for the record-history screen, with the same
            // fallback to the door/window label.
            if (device.getDeviceType() == DeviceType.INFRARED_SENSOR) {
                pageName = "人体传感器-查看记录";
            } else {
                pageName = "门窗传感器-查看记录";
            }
        } else if (deviceActivityName.equals(NewSensorStatusActivity.class.getSimpleName()) && device != null) {
            // Five alarm sensor types are recognised; any other type leaves pageName null.
            if (device.getDeviceType() == DeviceType.CO_SENSOR) {
                pageName = "一氧化碳报警器";
            } else if (device.getDeviceType() == DeviceType.FLAMMABLE_GAS) {
                pageName = "可燃气体报警器";
            } else if (device.getDeviceType() == DeviceType.WATER_SENSOR) {
                pageName = "水浸探测器";
            } else if (device.getDeviceType() == DeviceType.SMOKE_SENSOR) {
                pageName = "烟雾报警器";

            } else if (device.getDeviceType() == DeviceType.SOS_SENSOR) {
                pageName = "紧急按钮";
            }
        } else if (deviceActivityName.equals(ClotheShorseActivity.class.getSimpleName())) {
            // The last three screens need no device.
            pageName = "晾衣架";
        } else if (deviceActivityName.equals(MusicActivity.class.getSimpleName())) {
            pageName = "智能音响-我的音乐";
        } else if (deviceActivityName.equals(SongPlayFragment.class.getSimpleName())) {
            pageName = "智能音响-播放详情";
        }
        // A null result means the screen has no tracking label.
        return pageName;
    }
}
