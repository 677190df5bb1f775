/*
 * Requests a range of status records for one device from the server and stores the returned
 * records locally. startStatusRecordRequest remembers the device id and sends a command built from
 * the sequence bounds and read count. onEventMainThread accepts tracked serials with command code
 * 130, writes the list to StatusRecordDao only when the result is 0 and the event's device
 * matches, then reports to the listener and to onStatusRecordRequestResult. stopQueryRecord ends
 * the request early.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.event.StatusRecordEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * @Description:向服务器发送获取status_record的请求
 */
public abstract class StatusRecordRequest extends BaseRequest {
    private static final String TAG = StatusRecordRequest.class.getSimpleName();
    private Context mContext;
    /**
     * Device id of the latest request; a reply for another device is still reported but not
     * stored.
     */
    private String mDeviceId;

    public StatusRecordRequest(Context context) {
        // The application context is kept, so holding this object does not keep an activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * 开始获取status_record的请求
     *
     * @param uid
     * @param userName
     * @param deviceId
     * @param maxSequence 最大的sequence
     * @param minSequence 最小的sequence
     * @param readCount   获取的条数
     */
    public void startStatusRecordRequest(String uid, String userName, String deviceId,
                                         int maxSequence, int minSequence, int readCount) {
        LogUtil.i(TAG, "startStatusRecordRequest():maxSequence=" + maxSequence + ",minSequence" + minSequence);
        mDeviceId = deviceId;
        Command cmd = CmdManage.statusRecordCmd(mContext, uid, userName, deviceId, maxSequence, minSequence, readCount);
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * onEventMainThread()-事件回调
     *
     * @param event
     */
    public final void onEventMainThread(StatusRecordEvent event) {
        LogUtil.i(TAG, "onEventMainThread():data=" + event.statusRecordList + ",deviceId=" + event.deviceId);
        int serial = event.getSerial();
        // A non-matching event is dropped here without logging.
        if (needProcess(serial) && (event.getCmd() == 130)) {
            stopRequest(event.getSerial());
            unregisterEvent(this);
            int result = event.getResult();
            // The result is checked first, so the device id comparison runs only for a successful
            // reply.
            if (result == 0 && event.deviceId.equals(mDeviceId)) {
                List<StatusRecord> statusRecords = event.statusRecordList;
                if (statusRecords != null) {
                    StatusRecordDao statusRecordDao = StatusRecordDao.getInstance();
                    statusRecordDao.updateStatusRecord(statusRecords);
                }
            }

            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
            // The list is passed even when it was not stored, for example when it belongs to a
            // different device.
            onStatusRecordRequestResult(result, event.statusRecordList);
        }
    }

    /**
     * 提前退出接收status_record，在未全部接收完毕时终止接收，可以使用该函数
     */
    public void stopQueryRecord() {
        // Stopping the request before unregistering ends reception before all records have
        // arrived.
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 返回result和list的回调函数
     *
     * @param result
     * @param statusRecordList
     */
    public abstract void onStatusRecordRequestResult(int result, List<StatusRecord> statusRecordList);

    @Override
    protected void onAsyncException(String uid, int serial, int errorCode) {
        // Uses command code 130 and the original serial, carrying errorCode with no device id and
        // no records.
        EventBus.getDefault().post(new StatusRecordEvent(130, serial, uid, errorCode,null, null));
    }
}
