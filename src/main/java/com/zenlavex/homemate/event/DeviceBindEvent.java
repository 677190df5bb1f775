/*
 * Carries the result of binding a device. The short constructor records only the uid and the
 * response codes and leaves every record and list null. The long one also carries the device's new
 * password and its model, plus the gateway, device, status, user-bind and camera records and the
 * timer and timer-group lists. Readers must check for null, because the getters do not show which
 * constructor built the event.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;

import java.util.List;

public class DeviceBindEvent extends BaseEvent {
    private String uid;

    private String password;//设备的新密码
    private String model;//设备产品ID
    private Gateway gateway;//网关设备表
    private Device device;//设备表
    private DeviceStatus deviceStatus;//设备状态表
    private UserGatewayBind userGatewayBind;//用户设备绑定表
    private CameraInfo cameraInfo;//摄像机设备表
    private List<Timing> timingList;//定时器列表
    private List<TimingGroup> timingGroupList;//定时器组列表

    /**
     * Only uid, cmd, serial and result are set here, so every other getter returns null.
     */
    public DeviceBindEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    /**
     * cmd, serial and result sit in the middle of the parameter list, after the records and before
     * the lists. The three ints are adjacent, so swapping two of them still compiles.
     */
    public DeviceBindEvent(String uid, String password, String model, Gateway gateway,
                           Device device, DeviceStatus deviceStatus, UserGatewayBind userGatewayBind,
                           CameraInfo cameraInfo, int cmd, int serial, int result,
                           List<Timing> timingList, List<TimingGroup> timingGroupList) {
        super(cmd, serial, result);
        this.uid = uid;
        this.password = password;
        this.model = model;
        this.gateway = gateway;
        this.device = device;
        this.deviceStatus = deviceStatus;
        this.userGatewayBind = userGatewayBind;
        this.cameraInfo = cameraInfo;
        this.timingList = timingList;
        this.timingGroupList = timingGroupList;
    }

    /**
     * Returns this class's uid field, which both constructors set instead of passing it to
     * BaseEvent.
     */
    @Override
    public String getUid() {
        return uid;
    }

    public String getPassword() {
        return password;
    }

    public String getModel() {
        return model;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public Device getDevice() {
        return device;
    }

    public DeviceStatus getDeviceStatus() {
        return deviceStatus;
    }

    public UserGatewayBind getUserGatewayBind() {
        return userGatewayBind;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public List<Timing> getTimingList() {
        return timingList;
    }

    public List<TimingGroup> getTimingGroupList() {
        return timingGroupList;
    }
}
