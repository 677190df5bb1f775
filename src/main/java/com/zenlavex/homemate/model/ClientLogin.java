/*
 * Logs in either to the server or to a gateway on the local network, and handles both replies
 * through one command-2 event. Each request's serial is mapped to its target uid, with an empty
 * uid marking a server login, and the entry is removed when its reply is handled. A server reply
 * updates the user's login status; on success it also stores the user id, sends an online report
 * for each returned gateway and sets the user's device list, all before the list-based callback. A
 * gateway reply updates that gateway's login status and online state, clearing its local data when
 * it was reset or its binding is gone, before the uid-based callback.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.GatewayServer;
import com.zenlavex.homemate.core.CmdManage;
import com.zenlavex.homemate.core.UserManage;
import com.zenlavex.homemate.core.product.ProductManage;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.event.ClientLoginEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.sharedPreferences.SmartSceneCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求服务器和局域网登录handler
 *
 * @see #loginServer(String, String, int)
 * @see #loginGateway(String, String, String, int)
 */
public abstract class ClientLogin extends BaseRequest {

    private static final String TAG = ClientLogin.class.getSimpleName();
    // 发送指令的uid
    private ConcurrentHashMap<Integer, String> mSerialToUids = new ConcurrentHashMap<Integer, String>();

    private Context mContext;
    private GatewayDao mGatewayDao;

    public ClientLogin(Context context) {
        mContext = context;
        mSerialToUids.clear();
        unregisterEvent(this);
        mGatewayDao = new GatewayDao();
    }

    /**
     * 登录服务器
     *
     * @param userName      用户名（手机号或邮箱）
     * @param md5Password   密码（MD5加密）
     * @param action        登录类型
     */
    public void loginServer(String userName, String md5Password, int action) {
        LogUtil.d(TAG, "loginServer()-userName:" + userName + ",type:" + action);
        if (StringUtil.isEmpty(userName) || StringUtil.isEmpty(md5Password)) {
        }
        Command command = CmdManage.clientLoginServerCmd(mContext, userName, md5Password, action);
        command.getRequestConfig().state = 2;
        // 登录服务器用空uid标志
        mSerialToUids.put(command.getSerial(), "");
        doLogin(command);
    }

    /**
     * 登录局域网网关
     *
     * @param uid     网关uid
     * @param account 登录账号
     * @param md5Pwd  登录密码
     * @param action  登录类型
     */
    public void loginGateway(String uid, String account, String md5Pwd, int action) {
        LogUtil.i(TAG, "loginGateway()-uid:" + uid + ",userName:" + account + ",type:" + action);
        Command command = CmdManage.clientLoginGatewayCmd(mContext, uid, account, md5Pwd, action);
        int serial = command.getSerial();
        command.setUid(uid);
        command.getRequestConfig().state = 1;
        // mSerialToUids is a ConcurrentHashMap, which rejects null values, so uid must not be null
        // here; the entry tells the reply handler which gateway this serial belongs to.
        mSerialToUids.put(serial, uid);
        doLogin(command);
    }

    private void doLogin(Command command) {
        doRequestAsync(mContext, this, command);
    }

    public void cancel() {
        stopRequest();
        unregisterEvent(this);
    }

    /**
     * 应答登录服务器或局域网网关返回
     *
     * @param event
     */
    public final void onEventMainThread(ClientLoginEvent event) {

        LogUtil.d(TAG, "onEventMainThread()-event:" + event + ",mSerialToUids:" + mSerialToUids);
        int serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 2) {
            stopRequest(serial);
            if (mSerialToUids.containsKey(serial)) {
                String requestuid = mSerialToUids.remove(serial);
                int result = event.getResult();

                // A serial that loginServer mapped to "" always takes the server branch; a gateway
                // serial also takes it when the event itself is flagged as a server login.
                boolean isServer = StringUtil.isEmpty(requestuid) || event.isServerLogin();

                if (isServer) {
                    String userId = event.getUserId();
                    String userName = UserCache.getCurrentUserName(mContext);
                    // Login status is stored per user name: 0 after success, 12 after a wrong
                    // password, and -1 after any other error.
                    if (result == 0) {
                        UserCache.setCurrentUserId(mContext, userId);
                        UserCache.saveUserId(mContext, userName, userId);
                        UserCache.saveUserIdToUserName(mContext, userId, userName);
                        UserCache.setLoginStatus(mContext, userName, 0);
                    } else if (result == ErrorCode.USER_PASSWORD_ERROR) {
                        // 登录重试
                        UserCache.setLoginStatus(mContext, userName, 12);
                    } else {
                        UserCache.setLoginStatus(mContext, userName, -1);
                    }

                    List<GatewayServer> gatewayServers = event.getGatewayServers();

                    // Gateways are processed only on success with a non-null list; an empty list
                    // still reaches setUserDevices, with no uids.
                    if (gatewayServers != null && result == 0) {
                        final String currentUserId = userId;
                        List<String> userUids = new ArrayList<String>();
                        if (gatewayServers.size() > 0) {
                            int i = 0;
                            int count = gatewayServers.size();
                            GatewayServer gatewayServer;
                            String reUid;
                            ProductManage productManage = ProductManage.getInstance();
                            while (i < count) {
                                gatewayServer = gatewayServers.get(i);
                                reUid = gatewayServer.getUid();
                                // Entries without a uid are skipped, so they get no online report
                                // and are left out of the user's device list.
                                if (StringUtil.isEmpty(reUid)) {
                                    LogUtil.w(TAG, "onEventMainThread()-ClientLoginEvent:reUid is " + reUid);
                                    i++;
                                    continue;
                                }
                                userUids.add(reUid);
                                // Reports each gateway's online state from the server reply, 1 for
                                // online and 0 for offline.
                                OOReportEvent ooReportEvent = new OOReportEvent(reUid, null, gatewayServer.isOnline() ? 1 : 0, 53, 0, 0);

                                EventBus.getDefault().post(ooReportEvent);
                                //300的特殊处理
                                if (productManage.isVicenter300(reUid, gatewayServer.getModel())) {
                                    UserCache.setCurrentMainUid(mContext, reUid);
                                }

                                i++;
                            }
                        }

                        UserManage userManage = UserManage.getInstance(mContext.getApplicationContext());
                        userManage.setUserDevices(mContext, currentUserId, userUids);
                    }
                    // Called for every server reply, failures included, and gatewayServers may
                    // then be null.
                    onCientLoginResult(gatewayServers, result);
                } else {
                    String uid = requestuid;
                    // 登录成功
                    if (result == 0) {
                        // The reset check runs before the status updates, so a reset gateway's old
                        // client data is cleared before it is marked logged in and current.
                        if (GatewayTool.isResetGateway(mContext, uid, event.getVersionID())) {
                            LogUtil.e(TAG, "onEventMainThread()-本地登录，主机" + uid + "被重置，清除客户端数据");
                            GatewayTool.resetGateway(mContext, uid);
                        }
                        UserCache.setLoginStatus(mContext, uid, 0);
                        UserCache.setCurrentMainUid(mContext, uid);
                        GatewayOnlineCache.setOnline(mContext, uid);
                        EventBus.getDefault().post(new OOReportEvent(uid, uid, 1, 53, 0, 0));
                    } else {
                        // For either unbind error: if the gateway is the current main uid, it
                        // loses that role, and its data is cleared here only for
                        // GATEWAY_NOT_BINDED. Its status then becomes 1. If the current user name
                        // is set and that user's main uid list contains the gateway, its data is
                        // cleared and it is removed from the list.
                        if (result == ErrorCode.GATEWAY_NOT_BINDED || result == ErrorCode.USER_NOT_BINDED) {
                            String userName = UserCache.getCurrentUserName(mContext);
                            String mainUid = UserCache.getCurrentMainUid(mContext);
                            if (uid.equals(mainUid)) {
                                LogUtil.e(TAG, "onEventMainThread()-" + uid + " has been unbind from " + userName);
                                if (result == ErrorCode.GATEWAY_NOT_BINDED) {
                                    GatewayTool.clearGateway(mContext, uid);
                                }
                                UserCache.removeCurrentMainUid(mContext);
                            }
                            UserCache.setLoginStatus(mContext, uid, 1);
                            GatewayOnlineCache.setOnline(mContext, uid);
                            //重置默认场景状态
                            SmartSceneCache.saveDefaultSceneShow(uid, false);
                            if (!StringUtil.isEmpty(userName)) {
                                List<String> userUids = UserCache.getMainUids(mContext, userName);
                                if (userUids != null) {
                                    if (userUids.contains(uid)) {
                                        LogUtil.w(TAG, "onEventMainThread()-remove " + uid + " from " + userName);
                                        GatewayTool.clearGateway(mContext, uid);
                                        UserCache.removeMainUid(mContext, userName, uid);
                                        //删除最后登录的主机
                                        if (uid.equals(mainUid)) {
                                            UserCache.removeCurrentMainUid(mContext);
                                            LogUtil.e(TAG, "onEventMainThread()-" + uid + " has been unbind from " + userName);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Called for every gateway reply, whatever the result.
                    onCientLoginResult(uid, result);
                }
            } else {
                // A matching serial that is not in the map, such as one already handled, is only
                // logged.
                LogUtil.e(TAG, "onEventMainThread()-没有流水号:" + serial);
            }
        } else {
            LogUtil.e(TAG, "onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 客户端登录本地返回
     *
     * @param uid    网关id
     * @param result 结果
     * @see com.zenlavex.homemate.model.ClientLogin#loginGateway(String, String, String, int)
     */
    public abstract void onCientLoginResult(String uid, int result);

    /**
     * 客户端登录服务器返回
     *
     * @param gatewayServers    登录服务器返回的网关信息
     * @param result            登录服务器结果
     * @see com.zenlavex.homemate.model.ClientLogin#loginServer(String, String, int)
     */
    public abstract void onCientLoginResult(List<GatewayServer> gatewayServers, int result);


    @Override
    protected final void onAsyncException(String uid, int serial, int errorCode) {
        // The serial's entry is read, not removed, so onEventMainThread can still match and remove
        // it. A timeout is reported as TIMEOUT_CL, and the final flag marks the event as a server
        // login when the stored uid is empty.
        String lUid = mSerialToUids.get(serial);
        // 登录超时处理
        EventBus.getDefault().post(new ClientLoginEvent(2, serial,
                errorCode == ErrorCode.TIMEOUT ? ErrorCode.TIMEOUT_CL : errorCode, uid, null, -1, null, StringUtil.isEmpty(lUid)));
    }
}
