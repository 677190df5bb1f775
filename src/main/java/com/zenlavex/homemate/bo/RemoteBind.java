/*
 * Binds a remote-control key press to an action. It extends Action with the binding's id, a local
 * numeric item id, the key number and key action, the bound device id and a device id type.
 * Construction passes the device id, command and four values to Action, and the user, delete flag
 * and update time to setBase, then fills in these fields. Copies are made through clone.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

public class RemoteBind extends Action implements Serializable, Cloneable {

    private static final long serialVersionUID = 7146322875093921076L;
    /**
     * 遥控绑定表的主键
     */
    private String remoteBindId;
    /**
     * 本地自增长的主键，默认为0
     */
    private int itemId;
    /**
     * 被遥控的按键
     */
    private int keyNo;
    /**
     * 被遥控的按键 的动作
     */
    private int keyAction;
    /**
     * 被绑定的设备ID
     */
    private String bindedDeviceId;
    /**
     * 设备id类型
     */
    private int deviceIdType;

    public RemoteBind() {
    }


    /**
     * Passes null as Action's last constructor argument and leaves itemId at 0; the overload below
     * supplies an item id.
     */
    public RemoteBind(String uid, String userName, String remoteBindId, String deviceId, int keyNo,
                      int keyAction, int deviceIdType, String bindedDeviceId, String cmd, int value1, int value2, int value3, int value4, int delFlag, Long updateTime) {
        super(deviceId, cmd, value1, value2, value3, value4, null);
        setBase(uid, userName, delFlag, updateTime);
        this.remoteBindId = remoteBindId;
        this.keyNo = keyNo;
        this.keyAction = keyAction;
        this.bindedDeviceId = bindedDeviceId;
        this.deviceIdType = deviceIdType;
    }

    public RemoteBind(String uid, String userName, int itemId, String remoteBindId, String deviceId, int keyNo,
                      int keyAction, int deviceIdType, String bindedDeviceId, String cmd, int value1, int value2, int value3, int value4, int delFlag, Long updateTime) {
        // Delegates all shared setup to the constructor above, so only itemId is assigned here.
        this(uid, userName, remoteBindId, deviceId, keyNo, keyAction, deviceIdType, bindedDeviceId, cmd, value1, value2, value3, value4, delFlag, updateTime);
        this.itemId = itemId;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public String getRemoteBindId() {
        return remoteBindId;
    }

    public void setRemoteBindId(String remoteBindId) {
        this.remoteBindId = remoteBindId;
    }

    public int getKeyNo() {
        return keyNo;
    }

    public void setKeyNo(int keyNo) {
        this.keyNo = keyNo;
    }

    public int getKeyAction() {
        return keyAction;
    }

    public void setKeyAction(int keyAction) {
        this.keyAction = keyAction;
    }

    public String getBindedDeviceId() {
        return bindedDeviceId;
    }

    public void setBindedDeviceId(String bindedDeviceId) {
        this.bindedDeviceId = bindedDeviceId;
    }

    public int getDeviceIdType() {
        return deviceIdType;
    }

    public void setDeviceIdType(int deviceIdType) {
        this.deviceIdType = deviceIdType;
    }

    @Override
    public String toString() {
        // Prints only this class's six fields; nothing from Action is included.
        return "RemoteBind{" +
                "remoteBindId='" + remoteBindId + '\'' +
                ", itemId=" + itemId +
                ", keyNo=" + keyNo +
                ", keyAction=" + keyAction +
                ", bindedDeviceId='" + bindedDeviceId + '\'' +
                ", deviceIdType=" + deviceIdType +
                '}';
    }

    @Override
    public RemoteBind clone() {
        RemoteBind remoteBind = null;
        try {
            // Delegates to the superclass clone. If CloneNotSupportedException is thrown, the
            // stack trace is printed and null is returned, so callers may receive null.
            remoteBind = (RemoteBind) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return remoteBind;
    }
}
