/*
 * Sends an invite-family-member command and passes the reply to the subclass through
 * onInviteFamilyMemberResult. startInvite sends asynchronously. The matching
 * InviteFamilyMemberEvent, which must carry command 93, stops its serial, unregisters this object,
 * calls the abstract handler and then any eventDataListener. Async failures are reposted as that
 * event with the error code and empty invite id and token.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.InviteFamilyMemberEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * @ClassName InviteFamilyMember
 * @Description 邀请家庭成员
 */
public abstract class InviteFamilyMember extends BaseRequest {
    private static final String TAG = InviteFamilyMember.class.getSimpleName();
    private String userName;
    private Context mContext;

    public InviteFamilyMember(Context context) {
        // The context argument is ignored; the application context is always used.
        mContext = ViHomeApplication.getAppContext();
    }

    /**
     * 邀请用户
     *
     * @param inviteType 邀请类型
     */
    public void startInvite(String userName, int inviteType, String uid) {
        this.userName = userName;
        Command command = CmdManage.inviteFamilyMemberCmd(mContext, userName, inviteType, uid);
        doRequestAsync(mContext, this, command);
    }

    /**
     * Description:邀请家庭成员返回event
     *
     * @param event event
     */
    public final void onEventMainThread(InviteFamilyMemberEvent event) {
        int reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 93) {
            stopRequest(reSerial);
            // Unregistered after the first matching reply, so events after that are not received
            // by this object.
            unregisterEvent(this);
            onInviteFamilyMemberResult(reSerial, event.getResult(), event.getInviteId(), event.getInvitedToken());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // The error code becomes the result, with empty strings for the invite id and token, so
        // subclasses see the failure through the normal handler.
        EventBus.getDefault().post(new InviteFamilyMemberEvent(93, serial, errorCode, "", ""));
    }

    /**
     * 处理邀请家庭成员返回结果
     *
     * @param result 结果码
     */
    public abstract void onInviteFamilyMemberResult(int serial, int result, String inviteId, String invitedToken);

}
