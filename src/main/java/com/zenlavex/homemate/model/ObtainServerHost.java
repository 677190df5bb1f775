/*
 * Resolves the server IP for a user in two stages and reports the outcome through onServerHost.
 * obtain first asks an HTTP endpoint built by UrlManager for an assigned IP. Any of these switch
 * to a DNS lookup of Constant.SERVER_DOMAIN through the ZenlavexDNS listener: a non-zero
 * errorCode, an empty or unparsable body, a request failure, or the stage-one timer firing. Two
 * messages on a main-looper Handler bound the work, one ending stage one and one ending the whole
 * attempt, and each callback acts only while its message is still pending. A resolved, non-empty
 * IP is saved through HostManager before the result is reported.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.core.TimeoutManager;
import com.zenlavex.homemate.core.UrlManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.data.HostManager;
import com.zenlavex.homemate.socket.ZenlavexDNS;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 1、获取Orvibo的idc分配的服务器IP,5秒超时
 * 2、DNS,5秒超时
 */
public abstract class ObtainServerHost implements ZenlavexDNS.OnDNSListener {

    private static final String TAG = "ObtainServerHost";
    /**
     * 向Orvibo 获取可用服务器IP超时
     */
    private static final int WHAT_OBTAIN_SERVER_HOST = 2;
    /**
     * 获取服务器IP超时
     */
    private static final int WHAT_TIMEOUT = 1;
    /**
     * 5s超时
     */
    private static final int TIMEOUT_DNS = 5000;
    /**
     * 向Orvibo 获取可用服务器IP超时时间
     */
    private static final int TIMEOUT_OBTAIN_HOST = 5000;
    /**
     * 总超时，10s
     */
    private static final int TIMEOUT_TOTAL = TIMEOUT_OBTAIN_HOST + TIMEOUT_DNS;
    /**
     * State of the current attempt; each obtain call overwrites these, and the handler and DNS
     * callbacks read them later.
     */
    private String mUserName;
    private Handler mHandler;
    private Context mContext;
    private SyncHttpClient mAsyncHttpClient;
    private int idc;
    private String country;
    private String state;
    private String city;


    /**
     * Uses the idc and location of the main account stored for this user name. An empty name, or a
     * name with no stored account, falls back to idc 0 with null country, state and city.
     */
    public void obtain(Context context, String userName) {
        if (!TextUtils.isEmpty(userName)) {
            AccountDao accountDao = new AccountDao();
            Account account = accountDao.selMainAccountdByUserName(userName);
            LogUtil.d(TAG, "obtain()-account:" + account + ",userName:" + userName);
            if (account == null) {
                obtain(context, userName, 0, null, null, null);
            } else {
                obtain(context, userName, account.getIdc(), account.getCountry(), account.getState(), account.getCity());
            }
        } else {
            obtain(context, userName, 0, null, null, null);
        }
    }


    /**
     * A second call on the same instance restarts both timers and replaces the stored user,
     * location and client, because the fields and the handler message kinds are shared.
     */
    public void obtain(Context context, final String userName, final int idc, final String country, final String state, final String city) {
        LogUtil.d(TAG, "obtain()-Start to obtain " + userName + " idc ip.idc:" + idc + ",country:" + country + ",state:" + state + ",city:" + city);
        mContext = context;

        initHandler();

        mUserName = userName;
        this.idc = idc;
        this.country = country;
        this.state = state;
        this.city = city;

        // 创建异步发送对象与超时
        mAsyncHttpClient = new SyncHttpClient();
        // Client timeouts come from TimeoutManager with 5000 ms as the base. Zero retries means
        // one try per request, so an error goes to onFailure instead of being repeated.
        mAsyncHttpClient.setTimeout(TimeoutManager.getTimeout(context, TIMEOUT_OBTAIN_HOST));
        mAsyncHttpClient.setMaxRetriesAndTimeout(0, TimeoutManager.getTimeout(context, TIMEOUT_OBTAIN_HOST));

        final String source = AppTool.getSource(context);
        String url = UrlManager.getObtainServerHostUrl(source, idc, country, state, city, userName);
        if (!TextUtils.isEmpty(url)) {
            // 去掉url里面的多的空格
            url = url.replaceAll(" ", "%20");
        }

        LogUtil.d(TAG, "obtain()-Start to obtain server ip from url:" + url + ",timeout:" + mAsyncHttpClient.getConnectTimeout());
        // Both timers start from the same moment: stage one at 5000 ms and the total at 10000 ms.
        // For example, if the HTTP call fails at 2000 ms, DNS starts then and has until 10000 ms,
        // not a fresh 10000 ms, to answer.
        checkObtainServerIpTimeout();
        checkTimeout();
        try {
            mAsyncHttpClient.post(url, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    LogUtil.d(TAG, "onSuccess()-statusCode:" + statusCode);
                    // isInTimeout is true while the stage-one message is still queued. A response
                    // arriving after that message fired is dropped, because the handler has
                    // already started DNS.
                    if (!isInTimeout(WHAT_OBTAIN_SERVER_HOST)) {
                        LogUtil.e(TAG, "onSuccess()-Has been timout.");
                        return;
                    }
                    // Stage one is over either way, but the total timer stays armed unless the
                    // server supplies an IP.
                    cancelCheckObtainServerIpTimeout();
                    if (responseBody != null) {
                        String response = new String(responseBody);
                        try {
                            JSONObject jsObject = new JSONObject(response);
                            LogUtil.i(TAG, "onSuccess()-jsObject:" + jsObject);
                            int errorCode = jsObject.getInt("errorCode");
                            if (errorCode == 0) {
                                // Success ends the whole attempt, so the total timer is removed as
                                // well and no timeout result follows.
                                cancelCheckTimeout();
                                String ip = jsObject.getString("ip");
                                saveServerIp(ip);
                                onServerHost(userName, ip, 0);
                            } else {
                                getIpv4ByDNS(Constant.SERVER_DOMAIN);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            getIpv4ByDNS(Constant.SERVER_DOMAIN);
                        } catch (Exception e) {
                            e.printStackTrace();
                            getIpv4ByDNS(Constant.SERVER_DOMAIN);
                        }
                    } else {
                        getIpv4ByDNS(Constant.SERVER_DOMAIN);
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    LogUtil.e(TAG, "onFailure()-errorCode:" + statusCode);
                    if (!isInTimeout(WHAT_OBTAIN_SERVER_HOST)) {
                        LogUtil.e(TAG, "onFailure()-Has been timout.");
                        return;
                    }
                    // A failed request falls back to DNS in the same way as a bad response.
                    cancelCheckObtainServerIpTimeout();
                    getIpv4ByDNS(Constant.SERVER_DOMAIN);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            cancelCheckObtainServerIpTimeout();
            getIpv4ByDNS(Constant.SERVER_DOMAIN);
        }
    }

    /**
     * Creates the handler only once per instance; later attempts reuse it, and the check methods
     * replace its queued messages.
     */
    private void initHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Stage-one timeout: the pending HTTP request is cancelled and this object is
                    // removed as a DNS listener before a new lookup registers it again.
                    if (msg.what == WHAT_OBTAIN_SERVER_HOST) {
                        LogUtil.e(TAG, "handleMessaage()-Obtain server host timeout,try dns.");
                        if (mAsyncHttpClient != null) {
                            mAsyncHttpClient.cancelRequests(mContext, true);
                        }
                        ZenlavexDNS.getInstance().removeOnDNSListeners(ObtainServerHost.this);
                        getIpv4ByDNS(Constant.SERVER_DOMAIN);
                    } else if (msg.what == WHAT_TIMEOUT) {
                        // Total timeout: DNS results are no longer wanted, and the result carries
                        // ErrorCode.TIMEOUT with a null IP.
                        LogUtil.e(TAG, "handleMessaage()-Obtain server ip timeout.");
                        ZenlavexDNS.getInstance().removeOnDNSListeners(ObtainServerHost.this);
                        // 超时返回失败
                        onServerHost(mUserName, null, ErrorCode.TIMEOUT);
                    }
                }
            };
        }
    }

    /**
     * Registers this object for DNS results and starts a lookup limited to 5000 ms; the answer
     * arrives in onDNSAddressess. Without a network no lookup is made: both timers are cleared and
     * status 1 is reported at once.
     */
    private void getIpv4ByDNS(String domain) {
        if (NetUtil.isNetworkEnable(mContext)) {
            ZenlavexDNS.getInstance().addOnDNSListeners(this);
            // DNS 多久后超时
            ZenlavexDNS.getInstance().dnsDomain(domain, TIMEOUT_DNS);
        } else {
            cancelCheckTimeout();
            cancelCheckObtainServerIpTimeout();
            // 网络连接失败
            onServerHost(mUserName, null, 1);
        }
    }

    @Override
    public void onDNSAddressess(String[] ips) {
        // DNS results count only while the total timer is still pending; after it fires, the
        // timeout has already been reported.
        if (!isInTimeout(WHAT_TIMEOUT)) {
            LogUtil.e(TAG, "onDNSAddressess()-Has been timout.");
            return;
        }
        cancelCheckTimeout();
        // DNS解析成功或者失败都移除监听
        ZenlavexDNS.getInstance().removeOnDNSListeners(this);
        // Only the first address is used. A null or empty array reports status 1 with a null IP.
        if (ips != null && ips.length > 0) {
            String ip = ips[0];
            MyLogger.kLog().i("Obtain server ip[" + ip + "] by DNS");
            saveServerIp(ip);
            onServerHost(mUserName, ips[0], 0);
        } else {
            onServerHost(mUserName, null, 1);
        }
    }

    /**
     * Stores the IP both per user and as the current host. An empty IP is not stored, although the
     * caller still reports it.
     */
    private void saveServerIp(String ip) {
        if (!TextUtils.isEmpty(ip)) {
            HostManager.saveHost(mContext, mUserName, ip);
            HostManager.saveCurrentServerHost(ip);
        }
    }

    /**
     * Returns true while a message of the given kind is still queued, meaning that stage has not
     * timed out yet; returns false if there is no handler.
     */
    private boolean isInTimeout(int what) {
        boolean inTimeout = false;
        if (mHandler != null) {
            inTimeout = mHandler.hasMessages(what);
        }
        return inTimeout;
    }

    /**
     * 获取服务器IP结果回调
     *
     * @param ip
     * @param status 322-超时，0-成功，1-失败
     */
    public abstract void onServerHost(final String userName, String ip, int status);

    private void cancelCheckTimeout() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_TIMEOUT);
        }
    }

    private void cancelCheckObtainServerIpTimeout() {
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_OBTAIN_SERVER_HOST);
        }
    }

    /**
     * 5秒后超时
     */
    private void checkObtainServerIpTimeout() {
        // Removing the message first keeps at most one stage-one message queued, so a repeated
        // obtain restarts the 5000 ms window instead of adding a second timer.
        cancelCheckObtainServerIpTimeout();
        mHandler.sendEmptyMessageDelayed(WHAT_OBTAIN_SERVER_HOST, TIMEOUT_OBTAIN_HOST);
    }

    /**
     * 总超时
     */
    private void checkTimeout() {
        // The same restart rule applies to the 10000 ms total timer.
        cancelCheckTimeout();
        mHandler.sendEmptyMessageDelayed(WHAT_TIMEOUT, TIMEOUT_TOTAL);
    }
}
