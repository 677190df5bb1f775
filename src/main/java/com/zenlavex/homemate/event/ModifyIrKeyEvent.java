/*
 * Carries the result of modifying an infrared key, holding deviceIrId and kkIrId. Both have
 * setters, so listeners can change them after the event is built.
 */
package com.zenlavex.homemate.event;

/**
 * 修改kk红外接口发送后事件类
 */
public class ModifyIrKeyEvent extends BaseEvent {

    private String deviceIrId;
    private String kkIrId;

    /**
     * Constructor
     *
     * @param cmd
     * @param serial
     * @param result
     */
    public ModifyIrKeyEvent(int cmd, int serial, int result,String deviceIrId,String kkIrId) {
        super(cmd, serial, result);
        // deviceIrId comes before kkIrId in the constructor. Both are Strings, so swapping the
        // arguments compiles without error.
        this.deviceIrId=deviceIrId;
        this.kkIrId=kkIrId;
    }

    public String getDeviceIrId() {
        return deviceIrId;
    }

    public void setDeviceIrId(String deviceIrId) {
        this.deviceIrId = deviceIrId;
    }

    public String getKkIrId() {
        return kkIrId;
    }

    public void setKkIrId(String kkIrId) {
        this.kkIrId = kkIrId;
    }
}
