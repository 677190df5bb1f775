/*
 * Unbinds a third-party account by its local account id. startUnbind remembers the id and doUnbind
 * submits the unbind command asynchronously. onEventMainThread accepts tracked serials with
 * command code 126, deletes the local row for the remembered id on result 0, and reports to
 * onUnbindResult and any eventDataListener. A failed send is reposted as a ThirdUnbindEvent with
 * the error code.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.event.ThirdUnbindEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * @Descripter:解绑接口和监听器。
 */
public abstract class ThirdUnbind extends BaseRequest {

    private static final String TAG = ThirdUnbind.class.getSimpleName();

    /**
     * Kept from startUnbind because the reply event carries no account id; a second startUnbind
     * before the reply changes which row is deleted.
     */
    private volatile String thirdAccountId;

    public void startUnbind(String thirdAccountId) {
        this.thirdAccountId = thirdAccountId;
        doUnbind();
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    private void doUnbind() {
        Command cmd = CmdManage.thirdUnbindCmd(mContext, thirdAccountId);
        RequestConfig requestConfig = cmd.getRequestConfig();
        // The config comes from the built command, so its state is set to 2 before the request is
        // submitted.
        requestConfig.state = 2;
        doRequestAsync(mContext, this, cmd);
    }

    public final void onEventMainThread(ThirdUnbindEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 126) {
            int result = event.getResult();
            stopRequest(reSerial);
            unregisterEvent(this);
            if (result == 0) {
                ThirdAccountDao thirdAccountDao=new ThirdAccountDao();
                thirdAccountDao.delAccount(thirdAccountId);
            }
            onUnbindResult(result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public abstract void onUnbindResult(int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Uses command code 126 and the same serial as a real reply, so the handler reports
        // errorCode through onUnbindResult.
        EventBus.getDefault().post(new ThirdUnbindEvent(126, serial, errorCode));
    }
}
