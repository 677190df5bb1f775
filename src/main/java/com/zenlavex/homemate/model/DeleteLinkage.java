/*
 * Deletes a linkage rule on a host and removes it from the local linkage table. deleteLinkage
 * stores the linkageId and sends the command. onEventMainThread handles the reply.
 * onAsyncException re-posts a failure with code 166 or 62, depending on
 * LibIntelligentSceneTool.supportWifiZigbee.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.util.LibIntelligentSceneTool;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 删除联动规则
 */
public abstract class DeleteLinkage extends BaseRequest {

    private static final String TAG = DeleteLinkage.class.getSimpleName();


    private String mLinkageId;

    private Context mContext;

    public DeleteLinkage(Context context) {
        this.mContext = context;
    }

    /**
     * 删除联动规则
     *
     * @param uid
     * @param userName
     * @param linkageId
     */
    public void deleteLinkage(String uid, String userName, String linkageId) {
        // Read only by onAsyncException, to fill the failure event; the reply handler takes the
        // linkage id from the event instead.
        this.mLinkageId = linkageId;
        Command command = CmdManage.deleteLinkageCmd(mContext, uid, userName, linkageId);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(DeleteLinkageEvent event) {
        int reSerial = event.getSerial();
        // Only the serial is checked, with no command code, so events posted with either 166 or 62
        // are accepted.
        if (needProcess(reSerial)) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);

            int result = event.getResult();
            String uid = event.getUid();
            String linkageId = event.getLinkageId();
            // DATA_NOT_EXIST still removes the local rule and the callback gets 0, while the event
            // keeps its original result for the listener.
            if (result == 0 || result == ErrorCode.DATA_NOT_EXIST) {
                new LinkageDao().delLinkageByLinkageId(linkageId);
                result = 0;
            }
            onDeleteLinkageResult(uid, linkageId, result);
            if (eventDataListener != null) eventDataListener.onResultReturn(event);
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    /**
     * 删除联动规则的结果
     *
     * @param uid
     * @param linkageId
     * @param result
     */
    public abstract void onDeleteLinkageResult(String uid, String linkageId, int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // The code is chosen from supportWifiZigbee when the failure happens; the handler treats
        // both codes the same.
        if (LibIntelligentSceneTool.supportWifiZigbee()) {
            EventBus.getDefault().post(new DeleteLinkageEvent(uid, mLinkageId, 166, serial,
                    errorCode));
        } else {
            EventBus.getDefault().post(new DeleteLinkageEvent(uid, mLinkageId, 62, serial,
                    errorCode));
        }
    }
}
