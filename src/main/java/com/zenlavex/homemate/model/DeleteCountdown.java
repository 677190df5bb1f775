/*
 * Deletes a countdown on a host and, on success, removes it from the local countdown table.
 * startDeleteCountdown stores uid and countdownId in fields, then sends the command.
 * onEventMainThread handles the reply, or a failure posted by onAsyncException, both under command
 * code 111. It uses those stored fields for the database delete and the callback, not values from
 * the event.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.DeleteCountdownEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 删除倒计时请求
 */
public abstract class DeleteCountdown extends BaseRequest {

    private static final String TAG = DeleteCountdown.class.getSimpleName();

    private String uid;

    private String countdownId;

    private Context mContext;

    public DeleteCountdown(Context context) {
        this.mContext = context;
    }

    /**
     * 删除倒计时请求
     *
     * @param uid         UID
     * @param userName    用户的userName
     * @param countdownId 倒计时ID
     */
    public void startDeleteCountdown(String uid, String userName, String countdownId) {
        // Only one deletion per instance is tracked: a second call before the reply overwrites uid
        // and countdownId, so the earlier reply would delete and report the later ids.
        this.uid = uid;
        this.countdownId = countdownId;
        Command command = CmdManage.deleteCountdownCmd(mContext, uid, userName, countdownId);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(DeleteCountdownEvent event) {
        int reSerial = event.getSerial();
        // Handled only when needProcess accepts the serial and the command code is 111; other
        // events are logged and ignored.
        if (needProcess(reSerial) && event.getCmd() == 111) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            // Result 38 is treated like success: the event itself is rewritten to 0, so the
            // callback and the listener both see 0 and the local row is deleted as well.
            if (event.getResult() == 0 || event.getResult() == 38) {
                event.setResult(0);
                CountdownDao countdownDao = new CountdownDao();
                //从数据库中删除对应的倒计时
                countdownDao.delCountdown(uid, countdownId);
            }
            onDeleteCountdownResult(uid, reSerial, event.getResult());
            if (eventDataListener != null) eventDataListener.onResultReturn(event);
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);

        }
    }


    /**
     * 删除倒计时的结果
     *
     * @param uid     UID
     * @param serial  流水号
     * @param result  0代表成功，其他代表错误码
     */
    public abstract void onDeleteCountdownResult(String uid, int serial, int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        if (errorCode == ErrorCode.TIMEOUT) {
            // A timeout is reported to callers as 357 instead of ErrorCode.TIMEOUT; every other
            // error code passes through unchanged.
            errorCode = 357;
        }
        EventBus.getDefault().post(new DeleteCountdownEvent(111, serial, errorCode));
    }
}
