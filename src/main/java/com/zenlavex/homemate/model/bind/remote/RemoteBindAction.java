/*
 * Runs one remote-bind operation made of an add half and a modify half. Each half is sent through
 * its own AddRemoteBind or ModifyRemoteBind and is guarded by a 40-second timeout message on a
 * main-looper Handler. A half finishes when its request fails at once, when RemoteBindReport
 * delivers a report to onRemoteBindFinish, or when its timeout fires; each of these removes or
 * consumes that half's timeout message. Once neither timeout is queued, onFinish runs and stop
 * unregisters the report listener and cancels both requests. The subclass receives the outcome of
 * each half through onAddBind and onModifyBind.
 */
package com.zenlavex.homemate.model.bind.remote;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.api.listener.OnRemoteBindFinishListener;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.dao.RemoteBindDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class RemoteBindAction implements OnRemoteBindFinishListener {
    private static final String TAG = RemoteBindAction.class.getSimpleName();

    /**
     * Message codes for the two timeout messages; isAllActionFinish checks for these.
     */
    private static final int WHAT_BIND_ADD = 0;
    private static final int WHAT_BIND_MODIFY = 1;

    private Context mContext;

    private AddRemoteBind mAddRemoteBind;
    private ModifyRemoteBind mModifyRemoteBind;

    private String mUid;
    private String mUserName;

    private RemoteBindReport mRemoteBindReport;

    /**
     * Set when the add half has nothing to send, or when its report lists successes and no
     * failures; read by isAllActionSuccess.
     */
    private volatile boolean isAddSceneBindsSuccess = false;

    private volatile boolean isModifySceneBindsSuccess = false;

    private Handler mHandler;

    public RemoteBindAction(Context context) {
        mContext = context;
        mUserName = UserCache.getCurrentUserName(mContext);
        mRemoteBindReport = new RemoteBindReport(mContext);
        initHandler(context);
    }

    /**
     * 遥控绑定
     *
     * @param uid        家庭id
     * @param addBind    需要添加的绑定信息
     * @param modifyBind 需要修改的绑定信息
     */
    public void bind(String uid, RemoteBind addBind, RemoteBind modifyBind) {
        // For a scene-control bind, value2 to value4 are forced to 0 before sending; the object
        // passed in is changed in place.
        if (addBind != null && "scene control".equals(addBind.getCommand())) {
            addBind.setValue2(0);
            addBind.setValue3(0);
            addBind.setValue4(0);
        }
        if (modifyBind != null && "scene control".equals(modifyBind.getCommand())) {
            modifyBind.setValue2(0);
            modifyBind.setValue3(0);
            modifyBind.setValue4(0);
        }

        List<RemoteBind> addBindList = null;
        List<RemoteBind> modifyBindList = null;

        if (addBind != null) {
            addBindList = new ArrayList<>();
            addBindList.add(addBind);
        }

        // modifyBind goes to the modify list, so the modify half sends it.
        if (modifyBind != null) {
            modifyBindList = new ArrayList<>();
            modifyBindList.add(modifyBind);
        }
        binds(uid, addBindList, modifyBindList);


    }

    public void binds(String uid, List<RemoteBind> addBinds, List<RemoteBind> modifyBinds) {
        mUid = uid;
        // The report listener is registered before any request goes out so an early report is not
        // missed, and both success flags are reset for this run.
        mRemoteBindReport.acceptRemoteBindData(this);
        isModifySceneBindsSuccess = false;
        isAddSceneBindsSuccess = false;
        // 330: action value is empty
        if (addBinds != null && !addBinds.isEmpty()) {
            for (RemoteBind remoteBind : addBinds) {
                String command = remoteBind.getCommand();
                // An add bind may have an empty command only when its device id type is 1.
                // Otherwise the run ends with BIND_NONE_ORDER through onAddBind, nothing is sent,
                // and onModifyBind is not called.
                if (StringUtil.isEmpty(command) && remoteBind.getDeviceIdType() != 1) {
                    onAddBind(uid, ErrorCode.BIND_NONE_ORDER, null, null);
                    onFinish();
                    return;
                }
            }
        }

        if (modifyBinds != null && !modifyBinds.isEmpty()) {
            for (RemoteBind remoteBind : modifyBinds) {
                String command = remoteBind.getCommand();
                // Modify binds get no device-type exception: any empty command ends the run with
                // BIND_NONE_ORDER through onModifyBind.
                if (StringUtil.isEmpty(command)) {
                    onModifyBind(uid, ErrorCode.BIND_NONE_ORDER, null, null);
                    onFinish();
                    return;
                }
            }
        }

        // Both halves are started; a half with an empty list sends nothing and counts as
        // successful.
        addBinds(addBinds);
        modifyBinds(modifyBinds);
    }

    /**
     * 停止接收上报并取消超时
     */
    public void stop() {
        // Also clears every queued message, so after stop no timeout callback can fire and
        // isAllActionFinish returns true.
        mRemoteBindReport.stop();
        if (mAddRemoteBind != null) {
            mAddRemoteBind.cancel();
        }
        if (mModifyRemoteBind != null) {
            mModifyRemoteBind.cancel();
        }
        stopTimeOutMsg(WHAT_BIND_ADD);
        stopTimeOutMsg(WHAT_BIND_MODIFY);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void sendTimeOutMsg(int what) {
        // Removing first keeps at most one timeout per half queued; the delay is 40 * 1000 = 40000
        // ms.
        stopTimeOutMsg(what);
        mHandler.sendEmptyMessageDelayed(what, 40 * 1000);
    }

    private void stopTimeOutMsg(int what) {
        mHandler.removeMessages(what);
    }

    private void addBinds(List<RemoteBind> addBinds) {
        // Any old add timeout is dropped before deciding, so an empty list leaves none queued and
        // the add half is treated as finished.
        stopTimeOutMsg(WHAT_BIND_ADD);
        if (addBinds != null && !addBinds.isEmpty()) {
            sendTimeOutMsg(WHAT_BIND_ADD);
            // The AddRemoteBind is created once and reused for later runs.
            if (mAddRemoteBind == null) {
                mAddRemoteBind = new AddRemoteBind(mContext) {


                    @Override
                    public void onAddRemoteResult(String uid, int result) {
                        LogUtil.d(TAG, "onAddRemoteResult()-uid:" + uid + ",result:" + result);
                        // A zero result only means the request was accepted, and the add half then
                        // waits for a report or its timeout. A non-zero result ends the half at
                        // once with that code.
                        if (result != 0) {
                            RemoteBindAction.this.stopTimeOutMsg(WHAT_BIND_ADD);
                            RemoteBindAction.this.onAddBind(uid, result, null, null);
                            if (RemoteBindAction.this.isAllActionFinish()) {
                                RemoteBindAction.this.onFinish();
                            }
                        }
                    }
                };
            }
            mAddRemoteBind.addBinds(mUid, mUserName, addBinds);
        } else {
            isAddSceneBindsSuccess = true;
        }
    }

    private void modifyBinds(List<RemoteBind> modifyBinds) {
        // Same pattern as addBinds for the modify half, with its own timeout and a
        // ModifyRemoteBind created once and reused across runs.
        stopTimeOutMsg(WHAT_BIND_MODIFY);
        if (modifyBinds != null && !modifyBinds.isEmpty()) {
            sendTimeOutMsg(WHAT_BIND_MODIFY);
            if (mModifyRemoteBind == null) {
                mModifyRemoteBind = new ModifyRemoteBind(mContext) {


                    @Override
                    public void onModifyRemoteBindResult(String uid, int result) {
                        LogUtil.d(TAG, "onModifyRemoteBindResult()-uid:" + uid + ",result:" + result);
                        // Zero waits for the modify report; any other code ends the modify half
                        // now.
                        if (result != 0) {
                            RemoteBindAction.this.stopTimeOutMsg(WHAT_BIND_MODIFY);
                            RemoteBindAction.this.onModifyBind(uid, result, null, null);
                            if (RemoteBindAction.this.isAllActionFinish()) {
                                RemoteBindAction.this.onFinish();
                            }
                        }
                    }
                };
            }
            mModifyRemoteBind.modify(mUid, mUserName, modifyBinds);
        } else {
            isModifySceneBindsSuccess = true;
        }
    }

    @Override
    public final void onRemoteBindFinish(String uid, boolean isAddRemoteBinds, int result, List<RemoteBind> successBindList, List<BindFail> failBindList) {
        LogUtil.d(TAG, "onRemoteBindFinish()-uid:" + uid + ",isAddRemoteBinds:" + isAddRemoteBinds + ",result:" + result
                + ",successBindList:" + successBindList + ",failBindList:" + failBindList);
        // A report cancels only the timeout of its own half; the other half stays outstanding.
        if (isAddRemoteBinds) {
            stopTimeOutMsg(WHAT_BIND_ADD);
            onAddBind(uid, result, successBindList, failBindList);
        } else {
            stopTimeOutMsg(WHAT_BIND_MODIFY);
            onModifyBind(uid, result, successBindList, failBindList);
        }

        // The half counts as successful, and the binds are stored locally, only when the result is
        // 0, at least one bind succeeded and none failed. A partial success still reaches the
        // subclass callback but leaves the flag false.
        if (result == 0 && successBindList != null && !successBindList.isEmpty()&&(failBindList==null||failBindList.isEmpty())) {
            RemoteBindDao remoteBindDao = new RemoteBindDao();
            remoteBindDao.updateRemoteBinds(successBindList);
            if (isAddRemoteBinds) {
                isAddSceneBindsSuccess = true;
            } else {
                isModifySceneBindsSuccess = true;
            }
        }

        // Example: with both halves sent, an add report removes only the add timeout, so the
        // modify timeout still queued keeps this false. The later modify report removes the last
        // one and onFinish runs.
        if (isAllActionFinish()) {
            onFinish();
        }
    }



    private void initHandler(Context context) {
        mHandler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 322: timeout
                switch (msg.what) {
                    // A delivered message is no longer queued, so the timed-out half already
                    // counts as finished when isAllActionFinish is checked.
                    case WHAT_BIND_ADD:
                        onAddBind(mUid, ErrorCode.TIMEOUT, null, null);
                        if (isAllActionFinish()) {
                            onFinish();
                        }
                        break;
                    case WHAT_BIND_MODIFY:
                        onModifyBind(mUid, ErrorCode.TIMEOUT, null, null);
                        if (isAllActionFinish()) {
                            onFinish();
                        }
                        break;
                }
            }
        };
    }

    /**
     * True only when both halves succeeded in the current run; binds resets both flags at the
     * start.
     */
    protected boolean isAllActionSuccess() {
        return isAddSceneBindsSuccess && isModifySceneBindsSuccess;
    }

    protected boolean isAllActionFinish() {
        // Finished means no timeout message is queued for either half; a half that never started
        // has none.
        return !mHandler.hasMessages(WHAT_BIND_ADD) && !mHandler.hasMessages(WHAT_BIND_MODIFY);
    }

    /**
     * Subclasses can override this to react to the end of a run; the default just calls stop.
     */
    protected void onFinish() {
        stop();
    }


    /**
     * 添加遥控绑定结果回调方法
     */
    public abstract void onAddBind(String uid, int result, List<RemoteBind> remoteBindList, List<BindFail> bindFailList);

    /**
     * 修改遥控绑定结果回调方法
     */
    public abstract void onModifyBind(String uid, int result, List<RemoteBind> remoteBindList, List<BindFail> bindFailList);
}
