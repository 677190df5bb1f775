/*
 * Sends logout commands built by CmdManage.logoutCmd asynchronously through BaseRequest and
 * reports the outcome through onLogout, which subclasses override. The request config is set on
 * each call: state 2 when no uid is given, as in the server-only path, and 1 otherwise; type 0 for
 * loginType 1 and 1 for any other value. Results arrive as LogoutEvent on the main thread, and a
 * failure in the asynchronous request is turned into a LogoutEvent with the same command number,
 * 56, so both paths end in onEventMainThread.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.event.LogoutEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

/**
 * 退出登陆。
 * <p>
 * {@link #logoutServer(String)} 仅仅让服务器下线。
 * {@link #logoutVicenter(String, int)} 仅仅下线智能中心。
 * {@link #logout(String, String)} 服务器和智能中心都要下线。
 */

public class Logout extends BaseRequest {
    private final String TAG = Logout.class.getSimpleName();

    private Context context;

    public Logout(Context context) {
        this.context = context;
    }

    /**
     * 下线当前的主智能中心。
     *
     * @param uid
     * @param loginType
     */
    public void logoutVicenter(String uid, int loginType) {
        // Uses the stored current user name; both overloads clear the application's manage flag
        // after the request is sent.
        String userName = UserCache.getCurrentUserName(context);
        logout(userName,uid, loginType);
        ViHomeApplication.getInstance().setIsManage(false);
    }
    public void logoutVicenter(String userName,String uid, int loginType) {
        logout(userName,uid, loginType);
        ViHomeApplication.getInstance().setIsManage(false);
    }

    /**
     * 下线服务器。
     *
     * @param userName
     */
    public void logoutServer(String userName) {
        // A null uid with loginType 0 gives state 2 and type 1.
        logout(userName, null, 0);
    }

    /**
     * 退出登陆。
     *
     * @param userName 用户名
     * @param uid      网关Id
     */
    public void logout(String userName, String uid) {
        // With both a user name and a uid, two separate requests go out, server first, so onLogout
        // may run once for each.
        if (!StringUtil.isEmpty(userName)) {
            logoutServer(userName);
        }

        if (!StringUtil.isEmpty(uid)) {
            logoutVicenter(uid, 0);
        }

        // With neither, no request is sent and onLogout is called directly with serial 0 and
        // result 0.
        if (StringUtil.isEmpty(userName) && StringUtil.isEmpty(uid)) {
            onLogout(uid, 0, 0);
        }
    }

    private void logout(String userName, String uid, int loginType) {
        Command command = CmdManage.logoutCmd(context, userName, uid, loginType);
        RequestConfig requestConfig = command.getRequestConfig();
        if (StringUtil.isEmpty(uid)) {
            requestConfig.state = 2;
        } else {
            requestConfig.state = 1;
        }
        requestConfig.type = loginType == 1 ? 0 : 1;
        doRequestAsync(context, this, command);
    }

    /**
     * 注销结果。
     *
     * @param event {@link LogoutEvent}
     */
    public final void onEventMainThread(LogoutEvent event) {
        int reSerial = event.getSerial();
        // Only command 56 is handled: the request is stopped and this object unregistered from
        // events before onLogout and the listener run. Events with any other command are only
        // logged.
        if (event.getCmd() == 56) {
            stopRequest();
            unregisterEvent(this);
            onLogout(event.getUid(), reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }


    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        EventBus.getDefault().post(new LogoutEvent(uid, 56, serial, errorCode));
    }

    /**
     * Empty by default; subclasses override it to act on the uid, serial and result.
     */
    protected void onLogout(String uid, int serial, int result) {

    }
}
