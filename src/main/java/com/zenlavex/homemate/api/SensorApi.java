/*
 * Reads sensor status history. getRecordStatus requests a page of status records by sequence range
 * and hands the caller the returned device id and record list. The other three methods read
 * locally stored records, sequence numbers and real-time status through DAO singletons. The
 * request uses the inherited application context plus the uid and user name, which the inherited
 * getters read from UserCache at call time.
 */
package com.zenlavex.homemate.api;

import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.bo.RealTimeStatus;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.dao.RealTimeStatusDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.model.StatusRecordRequest;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class declares no context of its own, so the request below uses the one inherited from
 * ZenlavexApi.
 */
public class SensorApi extends ZenlavexApi {
    /**
     * Private, so the class is used only through its static methods.
     */
    private SensorApi() {
    }

    /**
     * <h2>传感器的状态记录</h2>
     * 获取传感器的状态记录<br>
     * 通过maxSequence和minSequence方向获取数据,适用于传感器
     *
     * @param deviceId      设备ID(必填)
     * @param minSequence   结束ID（包括minSequence）(不是按结束ID查询的)
     * @param maxSequence   起始ID(指maxSequence之前的)
     * @param readCount     读取条数
     * @param baseResultListener  回调接口
     */
    public static void getRecordStatus(String deviceId, int minSequence, int maxSequence, int readCount,
                                       final BaseResultListener.DataListListener baseResultListener) {
        // The abstract callback is left empty; the result arrives through the event listener
        // instead.
        StatusRecordRequest statusRecord = new StatusRecordRequest(context) {
            @Override
            public void onStatusRecordRequestResult(int result,
                                                    List<StatusRecord> statusRecordList) {
            }
        };
        statusRecord.setEventDataListener(new EventDataListener() {
            @Override
            public void onResultReturn(BaseEvent event) {
                // With a null baseResultListener the result is dropped rather than throwing.
                if (baseResultListener != null) {
                    StatusRecordEvent statusRecordEvent = (StatusRecordEvent) event;
                    // This deviceId is taken from the event and shadows the method parameter.
                    // Index 0 gets it, and index 1 gets the record list.
                    String deviceId = statusRecordEvent.deviceId;
                    List<StatusRecord> statusRecordList = statusRecordEvent.statusRecordList;
                    Object[] objects = new Object[2];
                    objects[0] = deviceId;
                    objects[1] = statusRecordList;
                    baseResultListener.onResultReturn(event, objects);
                }
            }
        });
        // maxSequence is passed before minSequence, the reverse of this method's own parameter
        // order; for example, a call with min 10 and max 50 sends 50 then 10.
        statusRecord.startStatusRecordRequest(getUid(), getUserName(), deviceId, maxSequence, minSequence, readCount);
    }


    /**
     * 获取本地数据，然后根据不同的开关识别类型做数据展示（本地数据每日一条）
     *
     * @param deviceId
     * @return
     */
    public static LinkedHashMap<String, List<StatusRecord>> getLocalRecord(String deviceId) {
        // The result is a LinkedHashMap, so its keys iterate in the order the DAO inserted them.
        return StatusRecordDao.getInstance().getShowRecord(deviceId);
    }

    /**
     * 获取本地数据用来判断，本地是否有缺失数据
     *
     * @param deviceId
     * @return
     */
    public static int getSequenceByType(int type, String deviceId) {
        // The type argument selects which sequence StatusRecordDao reports for this device.
        return StatusRecordDao.getInstance().getSequenceByType(type, deviceId);
    }

    /**
     * 获取传感器实时状态信息，根据星期为key存放
     *
     * @param deviceId
     * @return
     */
    public static Map<String, List<RealTimeStatus>> getRealTimeStatusList(String deviceId) {
        // Read from the RealTimeStatusDao singleton, like the other local reads in this class.
        return RealTimeStatusDao.getInstance().getRealTimeStatusList(deviceId);
    }
}
