/*
 * Removes a member account from the current user's family and mirrors that removal in the local
 * account and gateway-binding tables. startDelete keeps the member's userName for later.
 * onEventMainThread handles the server reply, or a failure posted by onAsyncException with command
 * code 94. It resolves that userName to the member's userId under the current user and deletes the
 * matching rows, then calls onDeleteFamilyMemberResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.DeleteFamilyMemberEvent;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 从家庭中删除成员
 */
public abstract class DeleteFamilyMember extends BaseRequest {

    private static final String TAG = DeleteFamilyMember.class.getSimpleName();

    private String userName;

    private Context mContext;

    public DeleteFamilyMember(Context context) {
        this.mContext = context;
    }

    /**
     * 删除家庭成员请求
     *
     * @param userName   用户账号
     * @param inviteType 账号的类型
     * @param userId     userId
     * @param uid        uid
     */
    public void startDelete(String userName, int inviteType, String userId, String uid) {
        // Stored for the reply handler, which looks the member up by it; a later call overwrites
        // it.
        this.userName = userName;
        Command cmd = CmdManage.deleteFamilyMemberCmd(mContext, userName, inviteType,
                userId, uid);
        doRequestAsync(mContext, this, cmd);
    }

    public final void onEventMainThread(DeleteFamilyMemberEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 94) {
            // Here stopRequest runs before unregisterEvent and there is no isUpdateData check, so
            // every accepted event reaches the callback.
            stopRequest(reSerial);
            unregisterEvent(this);
            int result = event.getResult();
            // DATA_NOT_EXIST counts as success; the event result is set to 0, so both the callback
            // and the listener see 0.
            if (result == 0 || result == ErrorCode.DATA_NOT_EXIST) {
                AccountDao accountDao = new AccountDao();
                String curUserId = UserCache.getCurrentUserId(mContext);
                String childUserId = accountDao.selChildUserIdByUserName(userName, curUserId);//要删除的家庭账号userId。
                LogUtil.i(TAG, "onEventMainThread()-DeleteFamilyMemberEvent:childUserId:" + childUserId + ",curUserId:" + curUserId);
                // Both deletes are keyed on the member's userId and the current userId, passed in
                // opposite orders to the two DAOs.
                accountDao.deleteFamily(childUserId, curUserId);//delete db
                UserGatewayBindDao userGatewayBindDao = new UserGatewayBindDao();
                userGatewayBindDao.deleteFamily(curUserId, childUserId);
                event.setResult(0);
            }
            onDeleteFamilyMemberResult(reSerial, event.getResult(), event.getUserToken());
            if (eventDataListener != null) eventDataListener.onResultReturn(event);
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // A failure carries an empty userToken, which reaches onDeleteFamilyMemberResult
        // unchanged.
        EventBus.getDefault().post(new DeleteFamilyMemberEvent(94, serial, errorCode, ""));
    }

    /**
     * 从家庭中删除成员
     *
     * @param result 结果.0表示成功，其他表示错误码
     */
    public abstract void onDeleteFamilyMemberResult(int serial, int result, String userToken);
}
