/*
 * Binds a third-party account to a user. startBind stores the parameters and doBind submits the
 * bind command asynchronously. onEventMainThread takes only tracked serials with command code 122;
 * on result 0 it replaces the local third-account row that has the same third id with the account
 * carried in the event, then reports to onBindResult and any eventDataListener. cancel unregisters
 * and stops the request, and a failed send is reposted as a ThirdBindEvent with the error code.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.event.ThirdBindEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * @Descripter:第三方账号绑定接口和监听器。
 */
public abstract class ThirdBind extends BaseRequest {

    private static final String TAG = ThirdBind.class.getSimpleName();

    private Context context;

    /**
     * Filled by startBind and read by doBind; volatile makes a value written on one thread visible
     * on another.
     */
    private volatile String userId;

    private volatile String mThirdUserName;
    private volatile String thirdId;
    private volatile String token;
    private volatile int registerType;
    private volatile String file;
    private ThirdAccountDao thirdAccountDao;

    public ThirdBind(Context context) {
        this.context = context;
        thirdAccountDao=new ThirdAccountDao();
    }

    public void startBind(String userId, String thirdUserName, String thirdId, String token, int registerType, String file) {
        this.userId = userId;
        this.mThirdUserName = thirdUserName;
        this.thirdId = thirdId;
        this.token = token;
        this.registerType = registerType;
        this.file = file;
        doBind();
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    private void doBind() {
        Command cmd = CmdManage.thirdBindCmd(mContext, userId, mThirdUserName, thirdId, token, registerType, file);
        RequestConfig requestConfig = cmd.getRequestConfig();
        // The config comes from the built command, so its state is set to 2 after the command
        // exists and before the request is submitted.
        requestConfig.state = 2;
        doRequestAsync(mContext, this, cmd);
    }

    public final void onEventMainThread(ThirdBindEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 122) {
            int result = event.getResult();
            stopRequest(reSerial);
            unregisterEvent(this);
            if (result == 0) {
                // Deleting by third id before inserting keeps one local row per third id;
                // rebinding the same third account replaces its old row.
                thirdAccountDao.delAccountByThirdId(event.thirdAccount.getThirdId());
                thirdAccountDao.insThirdAccount(event.thirdAccount);
            }
            // The subclass callback runs before the generic listener.
            onBindResult(result);
            if (eventDataListener != null) {
                 eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    public abstract void onBindResult(int result);

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Uses command code 122 and the same serial; the event carries the error code and no
        // account.
        EventBus.getDefault().post(new ThirdBindEvent(122, serial, errorCode, null));
    }
}
