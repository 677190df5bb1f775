/*
 * Sends a set-security-warning command for one user and security entry, then updates the local
 * security-warning and warning-member tables from the matching reply. startSetSecurityWarning
 * builds the command, remembers userId and securityId, and submits it asynchronously. The reply
 * reaches onEventMainThread on the main thread, which accepts only a serial this request is
 * tracking that also carries command code 131. On result 0 the warning row is loaded or created
 * and written back, and the add, modify and delete member lists carried by the event are applied.
 * A failed asynchronous send is reposted as a SetSecurityWarningEvent with the error code, so
 * failures reach the same handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SecurityWarning;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.SecurityWarningDao;
import com.zenlavex.homemate.dao.WarningMemberDao;
import com.zenlavex.homemate.event.SetSecurityWarningEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @Descripter:设置安防告警接口和监听器。
 */
public class SetSecurityWarning extends BaseRequest {

    private static final String TAG = SetSecurityWarning.class.getSimpleName();

    private Context mContext;
    /**
     * Remembered at send time because the reply event supplies only the warning id and type; these
     * fill the owner fields of a new row when none exists locally.
     */
    private String userId;

    private String securityId;

    public SetSecurityWarning(Context context) {
        this.mContext = context;
    }

    public void startSetSecurityWarning(String userId, String securityId,
                                        int warningType,
                                        List<WarningMember> warningMemberAddList,
                                        List<WarningMember> warningMemberModifyList,
                                        List<WarningMember> warningMemberDeleteList) {
        Command cmd = CmdManage.setSecurityWarning(mContext, userId, securityId, warningType, warningMemberAddList, warningMemberModifyList, warningMemberDeleteList);
        RequestConfig requestConfig = cmd.getRequestConfig();
        this.userId=userId;
        this.securityId=securityId;
        // The request config comes from the command, so the command must be built before its state
        // is set to 2 and the request submitted.
        requestConfig.state = 2;
        doRequestAsync(mContext, this, cmd);
    }

    public final void onEventMainThread(SetSecurityWarningEvent event) {
        int reSerial = event.getSerial();
        // Both the tracked serial and command code 131 must match; anything else is only logged
        // and changes no data.
        if (needProcess(reSerial) && event.getCmd() == 131) {
            int result = event.getResult();
            // The request is stopped and this instance unregistered before any database work, so
            // it stops listening for further reply events.
            stopRequest(reSerial);
            unregisterEvent(this);
            if (result == 0) {
                SecurityWarningDao securityWarningDao = new SecurityWarningDao();
                // Looked up by the id the event returns; null means there is no local row for this
                // warning yet.
                SecurityWarning securityWarning = securityWarningDao.selSecurityWarning(event.getSecWarningId());
                if (securityWarning != null) {
                    securityWarning.setWarningType(event.getWarningType());
                } else {
                    // A new row takes userId and securityId from the values saved in
                    // startSetSecurityWarning.
                    securityWarning = new SecurityWarning();
                    securityWarning.setSecWarningId(event.getSecWarningId());
                    securityWarning.setUserId(userId);
                    securityWarning.setSecurityId(securityId);
                }
                securityWarning.setWarningType(event.getWarningType());
                List<SecurityWarning> securityWarnings = new ArrayList<>();
                securityWarnings.add(securityWarning);
                // The DAO takes a list, so the single row is wrapped; the same call stores both an
                // updated row and a new one.
                securityWarningDao.insSecurityWarnings(securityWarnings);

                WarningMemberDao warningMemberDao = new WarningMemberDao();
                List<WarningMember> warningMemberAddList = event.getWarningMemberAddList();
                if (warningMemberAddList != null && !warningMemberAddList.isEmpty()) {
                    // Added members are written through the same update call as modified members;
                    // null or empty lists are skipped.
                    warningMemberDao.updateWarningMembers(warningMemberAddList);
                }
                List<WarningMember> warningMemberModifyList = event.getWarningMemberModifyList();
                if (warningMemberModifyList != null && !warningMemberModifyList.isEmpty()) {
                    warningMemberDao.updateWarningMembers(warningMemberModifyList);
                }
                List<WarningMember> warningMemberDeleteList = event.getWarningMemberDeleteList();
                if (warningMemberDeleteList != null && !warningMemberDeleteList.isEmpty()) {
                    warningMemberDao.deleteWarningMembers(warningMemberDeleteList);
                }

            }
            // Runs for every accepted event; on result 0 it runs after the local tables have been
            // written.
            onSetSecurityWarningResult(reSerial, result, event.getSecWarningId());

            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }


    /**
     * Empty hook that subclasses override to receive the serial, result code and warning id.
     */
    public void onSetSecurityWarningResult(int serial, int result, String secWarningId) {
    }


    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // Uses command code 131 and the original serial so the normal handler accepts it; the
        // event carries the error code as its result and no member lists.
        EventBus.getDefault().post(new SetSecurityWarningEvent(131, serial, errorCode, null, 0, 0L, null, null, null));
    }
}
