/*
 * Sends a command that pauses or resumes one linkage and, on success, writes the requested pause
 * flag into the locally stored linkage. startActivateLinkage keeps uid, linkage id and pause flag
 * in fields for use when the reply event arrives. onAsyncException turns async failures into the
 * same event type, so the handler sees them as results. cancel unregisters the instance and stops
 * the request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.ActivateLinkageEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 激活/禁用联动
 *
 */
public abstract class ActivateLinkage extends BaseRequest {
    private static final String TAG = ActivateLinkage.class.getSimpleName();
    private Context mContext;
    private LinkageDao mLinkageDao;
    private String linkageId;
    private String uid;
    private int isPause;

    public ActivateLinkage(Context context) {
        mContext = context;
        mLinkageDao = new LinkageDao();
    }

    /**
     * 激活/禁用联动
     * @param uid      家庭id
     * @param userName 用户
     * @param linkageId   linkageId
     * @param isPause  是否停用
     */
    public void startActivateLinkage(String uid, String userName, String linkageId, int isPause) {
        this.uid = uid;
        this.linkageId = linkageId;
        this.isPause = isPause;
        Command command = CmdManage.activateLinkageCmd(mContext, uid, userName, linkageId, isPause);

        doRequestAsync(mContext, this, command);
    }


    public final void onEventMainThread(ActivateLinkageEvent event) {
        int reSerial = event.getSerial();
        // Acceptance here rests on needProcess for the serial alone: the command number is not
        // checked, and the handler does not unregister itself, leaving that to cancel.
        if (needProcess(reSerial)) {
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                // With result 0 the linkage for uid and linkageId is read, its pause flag is set
                // to the value sent, and the row is updated.
                if (event.getResult() == 0) {
                    Linkage linkage = mLinkageDao.selLinkage(uid, linkageId);
                    linkage.setIsPause(this.isPause);
                    mLinkageDao.updLinkage(linkage);
                }
                onActivateLinkageResult(uid, reSerial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int exception) {
        int result = exception;
        if (exception == ErrorCode.TIMEOUT) {
            // A TIMEOUT exception becomes ErrorCode.TIMEOUT_ACL. Other codes pass unchanged, and
            // the event carries command number 85.
            result = ErrorCode.TIMEOUT_ACL;
        }
        EventBus.getDefault().post(new ActivateLinkageEvent(85, serial, result));
    }

    public abstract void onActivateLinkageResult(String uid, int serial, int resultCode);
}
