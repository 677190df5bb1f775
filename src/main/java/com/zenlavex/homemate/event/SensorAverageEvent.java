/*
 * Event carrying a list of hourly sensor data for one device id, tagged with an int data type;
 * uid, cmd, serial and result go to BaseEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SensorHourData;

import java.util.List;

public class SensorAverageEvent extends BaseEvent {

    private String deviceId;
    private List<SensorHourData> dataList;

    /**
     * 数据类型
     */
    private int dataType;

    /**
     * Parameter order differs from field order: result sits between deviceId and dataType, and the
     * data list comes last.
     */
    public SensorAverageEvent(int cmd, int serial, String uid, String deviceId, int result,int dataType, List<SensorHourData> list){
        super(cmd, serial, uid, result);
        this.deviceId = deviceId;
        this.dataList = list;
        this.dataType = dataType;
    }

    public List<SensorHourData> getDataList() {
        return dataList;
    }

    public void setDataList(List<SensorHourData> dataList) {
        this.dataList = dataList;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
