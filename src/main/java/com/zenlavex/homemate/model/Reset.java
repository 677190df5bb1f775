/*
 * Sends a reset command for a gateway and reports the reply through onResetResult and the optional
 * eventDataListener. startReset records serial to uid before sending. onEventMainThread accepts
 * events with cmd 31 whose serial passes needProcess, looks up the uid, and removes the entry
 * after reporting. onAsyncException posts a failure as a ResetEvent with the error code as its
 * result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.ResetEvent;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Function :重置
 */
public class Reset extends BaseRequest {
    private static final String TAG = Reset.class.getSimpleName();
    private Context mContext;
    /**
     * A plain HashMap, written in startReset and read and cleared in onEventMainThread.
     */
    private Map<Integer, String> mSerialToUids;

    public Reset(Context context) {
        mContext = context;
        mSerialToUids = new HashMap<>();
        mSerialToUids.clear();
    }

    /**
     * <p>
     * 发送重置请求
     * </p>
     *
     * @param uid    网关唯一标识
     * @param userId 用户
     * @param type   重置类型
     */
    public void startReset(String uid, String userId, int type) {
        Command cmd = CmdManage.resetCmd(mContext, uid, userId, type);
        int serial = cmd.getSerial();
        mSerialToUids.put(serial, uid);
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * <p>
     * 处理重置事件
     * </p>
     *
     * @param resetEvent
     */
    public final void onEventMainThread(ResetEvent resetEvent) {
        int reSerial = resetEvent.getSerial();
        if (needProcess(reSerial) && resetEvent.getCmd() == 31) {
            stopRequest(reSerial);
            // An event whose serial has no recorded uid, or whose uid is empty, is stopped but not
            // reported.
            if (mSerialToUids.containsKey(reSerial)) {
                String uid = mSerialToUids.get(reSerial);
                if (!StringUtil.isEmpty(uid)) {
                    int result = resetEvent.getResult();
                    onResetResult(uid, reSerial, result);
                    if (eventDataListener != null) {
                        eventDataListener.onResultReturn(resetEvent);
                    }
                    // The entry is removed only after both callbacks have run, and only for a
                    // non-empty uid.
                    mSerialToUids.remove(reSerial);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * <p>
     * 重置返回结果
     * </p>
     *
     * @param serial 序列
     * @param result 结果
     * @param uid
     */
    public void onResetResult(String uid, int serial, int result) {

    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        EventBus.getDefault().post(new ResetEvent(31, serial, errorCode));
    }
}
