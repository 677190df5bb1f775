/*
 * Sends an arm or disarm command for one security entry. On success it updates the locally stored
 * arm flags, then calls onSecurityRequestResult and the optional eventDataListener.
 * startSecurityRequest stores the security id and arm value under a key built from uid and serial.
 * onEventMainThread looks both up with the reply's uid and serial, so the reply must carry the
 * request's uid. Send failures are posted as a SecurityEvent with cmd 117 and the error code as
 * its result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.SecurityDao;
import com.zenlavex.homemate.event.SecurityEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求布撤防
 */
public abstract class SecurityRequest extends BaseRequest {
    private static final String TAG = SecurityRequest.class.getSimpleName();

    /**
     * Both maps are keyed by getKey(uid, serial) and written together for each request, so they
     * stay in step.
     */
    private ConcurrentHashMap<String, String> mSecurityIds;
    private ConcurrentHashMap<String, Integer> mArms;
    private Context mContext;


    public SecurityRequest(Context context) {
        mContext = context;
        mSecurityIds = new ConcurrentHashMap<String, String>();
        mArms = new ConcurrentHashMap<String, Integer>();
    }

    /**
     * @param uid        网关Id
     * @param userId     用户
     * @param securityId 安防Id
     * @param isArm      布防或撤防
     * @param delay      延时时间
     */
    public void startSecurityRequest(String uid, String userId, String securityId, int isArm, int delay) {
        Command cmd = CmdManage.securityCmd(mContext, uid, userId, securityId, isArm, delay);
        mSecurityIds.put(getKey(uid, cmd.getSerial()), securityId);
        mArms.put(getKey(uid, cmd.getSerial()), isArm);
        doRequestAsync(mContext, this, cmd);
    }

    /**
     * 取消请求布撤防
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * 处理布撤防事件
     *
     * @param event 布撤防事件
     */
    public final void onEventMainThread(SecurityEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 117) {
            unregisterEvent(this);
            // If isUpdateData takes the result, nothing below runs: the request is not stopped and
            // no callback fires.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            int result = event.getResult();
            Security security = null;
            String securityId = mSecurityIds.get(getKey(event.getUid(), event.getSerial()));
            int arm = mArms.get(getKey(event.getUid(), event.getSerial()));
            // Local flags change only when result is 0 and the requested entry exists in
            // SecurityDao.
            if (result == 0) {
                SecurityDao securityDao = SecurityDao.getInstance();
                security = securityDao.selSecurityBySecurityId(event.getUid(), securityId);
                if (security != null) {
                    // With arm 0, the requested entry gets isArm 0. The entry of the opposite
                    // secType gets isArm 1 if it had 0. Example: arm 0 on a secType 0 entry sets
                    // it to 0, and sets the secType 1 entry from 0 to 1.
                    if (arm == 0) {
                        Security otherSecurity;
                        if (security.getSecType() == 0) {
                            otherSecurity = securityDao.selSecurity(event.getUid(), 1);
                        } else {
                            otherSecurity = securityDao.selSecurity(event.getUid(), 0);
                        }
                        if (otherSecurity != null && otherSecurity.getIsArm() == 0) {
                            otherSecurity.setIsArm(1);
                            securityDao.updSecurity(otherSecurity);
                        }
                        if (security != null) {
                            security.setIsArm(0);
                            securityDao.updSecurity(security);
                        }
                    } else {
                        // For any nonzero arm, both the secType 1 and the secType 0 entries get
                        // isArm 1, whichever one was requested.
                        Security leaveSecurity = securityDao.selSecurity(event.getUid(), 1);
                        Security homeSecurity = securityDao.selSecurity(event.getUid(), 0);
                        if (leaveSecurity != null) {
                            leaveSecurity.setIsArm(1);
                            securityDao.updSecurity(leaveSecurity);
                        }
                        if (homeSecurity != null) {
                            homeSecurity.setIsArm(1);
                            securityDao.updSecurity(homeSecurity);
                        }
                    }
                }
            }
            // security stays null unless the result was 0 and the entry was found. The event's own
            // result is passed either way.
            onSecurityRequestResult(event.getUid(), event.getResult(), security);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        EventBus.getDefault().post(new SecurityEvent(117, serial, uid, errorCode));
    }

    /**
     * Joins uid and serial with an underscore. Example: uid "abc" and serial 12 give "abc_12", so
     * equal serials from different gateways do not collide.
     */
    private String getKey(String uid, int serial) {
        return uid + "_" + serial;
    }

    /**
     * 布撤防结果返回
     *
     * @param uid      网关Id
     * @param result   结果
     * @param security 安防
     */
    public abstract void onSecurityRequestResult(String uid, int result, Security security);
}
