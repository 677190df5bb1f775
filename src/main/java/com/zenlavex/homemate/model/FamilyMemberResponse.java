/*
 * Sends a reply to a family-member invitation, identified by invite id and a status value, and
 * reports the outcome. The request goes out asynchronously. Either the server reply or a failure
 * turned into an event by onAsyncException is handled in onEventMainThread. That handler stops
 * that serial, unregisters this object, then calls the abstract callback followed by the optional
 * listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;
import com.zenlavex.homemate.util.LogUtil;

import de.greenrobot.event.EventBus;

/**
 * 家庭成员响应
 */
public abstract class FamilyMemberResponse extends BaseRequest {

    private final static String TAG = FamilyMemberResponse.class.getSimpleName();
    private Context mContext;

    public FamilyMemberResponse(Context context) {
        mContext = context;
    }

    /**
     * 家庭成员响应
     */
    public void startResponse(String inviteId, int status) {
        Command command = CmdManage.familyMemberResponseCmd(mContext,
                inviteId, status);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(FamilyMemberResponseEvent event) {
        int reSerial = event.getSerial();
        // Events that needProcess rejects, or that carry a command other than 95, are only logged
        // and leave the request running.
        if (needProcess(reSerial) && event.getCmd() == 95) {
            stopRequest(reSerial);
            unregisterEvent(this);
            // The subclass callback runs before the listener, which receives the whole event
            // instead of only the serial and result.
            onFamilyMemberResponseResult(reSerial, event.getResult());

            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial +
                    ",serial:" + mSerials);
        }
    }

    /**
     * 邀请回复的结果
     */
    public abstract void onFamilyMemberResponseResult(int serial, int result);


    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        EventBus.getDefault().post(new FamilyMemberResponseEvent(
                95, serial, errorCode));
    }
}
