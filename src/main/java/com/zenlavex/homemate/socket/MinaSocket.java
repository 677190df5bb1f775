/*
 * Manages TCP connections to the server and to gateways over one shared NioSocketConnector, plus
 * the lifecycle of a UDP receive thread. Connections are kept in sConnectFutures under "server" or
 * a gateway uid. connectServer and connectGateway first drop the old entry for their key, then
 * connect2Count retries connect, which stores only connected futures. send looks up the future by
 * key and writes with a wait. initSocket must run first, since it sets sContext and builds the
 * connector with the codec filter and handler; releaseSocket tears everything down and makes
 * connect refuse to rebuild until initSocket runs again.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.core.TimeoutManager;
import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.HostCache;
import com.zenlavex.homemate.util.MyLogger;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * @Description: mina库连接socket
 */

public class MinaSocket {
    /**
     * Map key of the server connection; gateway connections are keyed by their uid instead.
     */
    public static final String KEY_SERVER = "server";
    private static final long TIMEOUT_CONNECT_GATEWAY = (long) 3 * 1000;// 连接网关超时时间(ms)
    private static final long TIMEOUT_CONNECT_SERVER = (long) 4 * 1000;// 连接服务器超时时间(ms)
    /**
     * Holds only futures that were connected when stored; send and isConnected read it, and
     * doDisconnect and disConnectConnectors remove from it.
     */
    private static ConcurrentHashMap<String, ConnectFuture> sConnectFutures = new ConcurrentHashMap<>();

    /**
     * Replaced by initMina whenever the connector is rebuilt, so it is volatile for readers on
     * other threads.
     */
    private static volatile NioSocketConnector sConnector = new NioSocketConnector();
    private static MinaSocket sMinaSocket;
    private static Context sContext;
    /**
     * Set by releaseSocket and cleared by initMina; while it is set, connect returns
     * SOCKET_RELEASE instead of rebuilding a disposed connector.
     */
    private static volatile boolean isMinaRelease = false;
    private static NioReceiveThread nioReceiveThread;
    /**
     * Last server address chosen by connect: the resolved IPv4 of the domain or the external IP
     * used. A LAN IP equal to it gets the longer connect timeout.
     */
    public static volatile String sServerHost;

    /**
     * Builds everything only while sMinaSocket is null, so after releaseSocket the next call
     * rebuilds the connector.
     */
    public static MinaSocket initSocket(Context context) {
        if (sMinaSocket == null) {
            init(context);
        }
        return sMinaSocket;
    }

    private static synchronized void init(Context context) {
        sContext = context;
        initMina(context);
        sMinaSocket = new MinaSocket(context);

    }

    /**
     * Disposes the old connector and its connections before building a new one. The handler is
     * released first so that getInstances creates a fresh one with this context.
     */
    private static void initMina(Context context){
        try {
            disConnectConnectors();
            MinaClientHandler.release();
            isMinaRelease = false;
            sConnector = new NioSocketConnector();
            //防止粘包
            sConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CodecFactory()));
            sConnector.setHandler(MinaClientHandler.getInstances(context));
            sConnector.setConnectTimeoutMillis(TIMEOUT_CONNECT_SERVER);
            SocketSessionConfig sessionConfig = sConnector.getSessionConfig();
            // 表示连接关闭后,端口能被重用
            sessionConfig.setReuseAddress(true);
            // 表示是否保持活动
            sessionConfig.setKeepAlive(true);
            // Nagle's algorithm stays on, and SO_LINGER 0 makes a close reset the connection at
            // once, dropping unsent data.
            sessionConfig.setTcpNoDelay(false);
            sessionConfig.setSoLinger(0);

            // disConnectConnectors has already stopped the receive thread; this step also closes
            // the UDP socket.
            if (nioReceiveThread != null) {
                nioReceiveThread.stopReceive();
                NioUdpSocket.closeSocket();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any running receive thread and starts a new one on the application context and
     * NioUdpSocket's channel; a null context leaves things unchanged.
     */
    public static void reStartNioReceiveThread(Context context) {
        if (context != null) {
            if (nioReceiveThread != null) {
                nioReceiveThread.stopReceive();
                nioReceiveThread = null;
            }
            nioReceiveThread = new NioReceiveThread(context.getApplicationContext(), NioUdpSocket.getReceiveChannel());
            nioReceiveThread.start();
        }
    }

    private MinaSocket(Context context) {

    }

    /**
     * Returns 0 when the write completes, SOCKET_DISCONNECT when no connection or session exists
     * for the key, REQUEST_FAIL when the write fails, times out or throws, and 259 for a null
     * target or message. requestConfig must not be null, because getTarget reads it before the
     * try.
     */
    public static int send(String target, byte[] message, RequestConfig requestConfig) {
        int errorCode;
        if (message != null && target != null) {
            String position = getTarget(target, requestConfig);
            MyLogger.commLog().d("send()-target:" + target + ",position:" + position + " start request.requestConfig:" + requestConfig
                    + ",messageLength:" + message.length);
            errorCode = ErrorCode.REQUEST_FAIL;
            try {

                if (sConnectFutures.containsKey(position)) {
                    ConnectFuture connectFuture = sConnectFutures.get(position);
                    // Locking the connection's key serializes concurrent writes and waits on the
                    // same connection. Not the future or the session: MINA's processor takes their
                    // monitors to finish the connect and to decode, so a wait under them stalls the write.
                    synchronized (position.intern()) {
                        IoSession ioSession = connectFuture.getSession();
                        if (ioSession != null) {
                            WriteFuture writeFuture = ioSession.write(message);
                            if (writeFuture != null) {
                                RequestConf requestConf = requestConfig.requestConf;
                                //设置超时时间
                                if (requestConf != null && requestConf.lastTimeoutTime > 0) {
                                    // Waits at most lastTimeoutTime ms; without a positive value
                                    // the wait has no limit. A write still pending after the wait
                                    // reads as not written.
                                    writeFuture.awaitUninterruptibly(requestConf.lastTimeoutTime);//等待写数据
                                } else {
                                    writeFuture.awaitUninterruptibly();//等待写数据
                                }
                                boolean isSend = writeFuture.isWritten();

                                MyLogger.commLog().d("send()-isWritten:" + isSend + ",ioSession:" + ioSession);
                                if (isSend) {
                                    errorCode = 0;
                                } else {
                                    errorCode = ErrorCode.REQUEST_FAIL;
                                    MyLogger.commLog().w("send()-Fail to write message to " + target + ",ioSession:" + ioSession + "\n" + sConnectFutures);
                                }
                            } else {
                                errorCode = ErrorCode.REQUEST_FAIL;
                                MyLogger.commLog().e("send()-Could not obtain WriteFuture,request " + target + " fail.");
                            }
                        } else {
                            errorCode = ErrorCode.SOCKET_DISCONNECT;
                            MyLogger.commLog().e("send()-" + target + " ioSession is null.");
                        }
                    }
                } else {
                    errorCode = ErrorCode.SOCKET_DISCONNECT;
                    MyLogger.commLog().e("send()-" + sConnectFutures + " not contain " + position);
                }
            } catch (Exception e) {
                MyLogger.hLog().e(e);
                errorCode = ErrorCode.REQUEST_FAIL;
            }
        } else {
            errorCode = 259;
        }
        return errorCode;
    }

    /**
     * 获取连接对应的key，请求服务器时为server
     */
    public static String getTarget(String target, RequestConfig requestConfig) {
        String position = target;
        // target 1 selects the server key; any other value uses the given string, such as a
        // gateway uid, as the key.
        if (requestConfig.target == 1) {
            position = KEY_SERVER;
        }
        return position;
    }

    /**
     * Closes every session at once, cancels every future, empties the map, disposes the connector
     * and stops the receive thread. The connector is then unusable: connect rebuilds it through
     * initMina unless isMinaRelease is set.
     */
    public static void disConnectConnectors() {
        if (sConnectFutures != null && !sConnectFutures.isEmpty()) {
            for (Map.Entry<String, ConnectFuture> entry : sConnectFutures.entrySet()) {
                ConnectFuture connectFuture = entry.getValue();
                if (connectFuture != null) {
                    IoSession ioSession = connectFuture.getSession();
                    if (ioSession != null) {
                        ioSession.closeNow();
                    }
                    connectFuture.cancel();
                }

            }
            sConnectFutures.clear();
        }
        if (sConnector != null && !sConnector.isDisposed()) {
            try {
                sConnector.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (nioReceiveThread != null) {
            nioReceiveThread.stopReceive();
        }

    }


    /**
     * The flag is set first so that connect refuses to rebuild the disposed connector; clearing
     * sMinaSocket lets initSocket rebuild it later.
     */
    public static void releaseSocket() {
        isMinaRelease = true;
        disConnectConnectors();

        sMinaSocket = null;

    }

    /**
     * Removes the key before closing, so send and isConnected stop finding it. close(false) lets
     * queued writes flush before closing, unlike closeNow in disConnectConnectors.
     */
    private static void doDisconnect(String target) {
        MyLogger.commLog().e("doDisconnect()-" + "key:" + target);
        if (target != null) {
            try {
                ConnectFuture connectFuture = sConnectFutures.remove(target);
                if (connectFuture != null) {
                    IoSession ioSession = connectFuture.getSession();
                    if (ioSession != null) {
                        ioSession.close(false);
                    }
                    connectFuture.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void disconnect(String uid) {
        doDisconnect(uid);
    }

    public static int connectServer(String ip) {
        doDisconnect(KEY_SERVER);
        // The domain gets one attempt and an IP gets two.
        int size = Constant.SERVER_DOMAIN.equals(ip) ? 1 : 2;
        int errorCode = connect2Count(KEY_SERVER, ip, size);
        return errorCode;
    }

    public static int connectGateway(String uid) {
        MyLogger.commLog().d("connectGateway()-uid:" + uid);
        int errorCode;
        // The gateway IP comes from HostCache; without one, 351 is returned and nothing is
        // disconnected.
        String ip = HostCache.getGatewayIp(sContext, uid);
        if (StringUtil.isEmpty(ip)) {
            errorCode = 351;
            MyLogger.commLog().e("connectGateway()-uid:" + uid + " Can't obtain ip");
        } else {
            doDisconnect(uid);
            errorCode = connect2Count(uid, ip, 2);
        }
        return errorCode;
    }

    /**
     * Tries connect up to size times, with size clamped to 1..3. It retries only on 258, with a 1
     * s pause between attempts and none after the last. For example, with size 2: a 258, a pause,
     * then the second result is returned. Any other code, or an interrupted pause, ends the loop
     * with the latest code.
     */
    private static int connect2Count(String key, String ip, int size) {
        int errorCode = 258;
        if (size < 1) {
            size = 1;
        } else if (size > 3) {
            size = 3;
        }
        int timerInterval = 1000;
        int i;
        for (i = 0; i < size; i++) {
            errorCode = MinaSocket.connect(key, ip);
            if (errorCode == 258 && i < size - 1) {
                try {
                    Thread.sleep(timerInterval);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            } else {
                break;
            }
        }

        return errorCode;
    }

    /**
     * Returns 0 on success, SOCKET_RELEASE after releaseSocket or without a connector, DNS_FAIL
     * when the domain resolves to no IPv4 address, and 258 on timeout or exception. A disposed
     * connector is rebuilt first unless isMinaRelease is set, and rebuilding closes every open
     * connection.
     */
    private static int connect(String key, String ip) {
        int errorCode = 0;
        if (sConnector == null) {
            errorCode = ErrorCode.SOCKET_RELEASE;
            MyLogger.commLog().e("connect()-sConnector is null");
        } else {
            try {
                if (sConnector.isDisposed() || sConnector.isDisposing()) {
                    if (isMinaRelease) {
                        MyLogger.commLog().e("connect()-Mina has been disposed.");
                        errorCode = ErrorCode.SOCKET_RELEASE;
                        return errorCode;
                    } else {
                        MyLogger.commLog().e("connect()-Mina is disposed,reset mina.");
                        initMina(sContext);
                    }
                }
                int port = key.equals(KEY_SERVER) ? 10001 : 8088;
                long socketTimeout;
                long connectTimeout = TimeoutManager.getTimeout(sContext, 4000);
                // For a LAN IP, the connector timeout and the later wait match: 3000 ms when the
                // IP differs from sServerHost, and 4000 ms when it equals it.
                if (!Constant.SERVER_DOMAIN.equals(ip) && NetUtil.isInnerIP(ip)) {//局域网IP
                    // 判断服务器的IP是否是新的
                    if (StringUtil.isEmpty(ip) || !ip.equals(sServerHost)) {
                        // 使用缩短的连接超时时间
                        connectTimeout =  TIMEOUT_CONNECT_GATEWAY;
                        sConnector.setConnectTimeoutMillis(connectTimeout);
                    } else {
                        connectTimeout = TIMEOUT_CONNECT_SERVER;
                        sConnector.setConnectTimeoutMillis(connectTimeout);
                    }
                    socketTimeout = connectTimeout;
                } else {// 服务器域名或外网IP
                    // Domain and external IPs wait 4000 ms. sServerHost is set before the empty
                    // check, so a failed lookup leaves it null.
                    socketTimeout = TIMEOUT_CONNECT_SERVER;
                    sConnector.setConnectTimeoutMillis(socketTimeout);
                    if (Constant.SERVER_DOMAIN.equals(ip)) {
                        // 获取域名解析的ipv4地址
                        ip = getDNSIP();
                        sServerHost = ip;
                        if (StringUtil.isEmpty(ip)) {
                            errorCode = ErrorCode.DNS_FAIL;
                            MyLogger.commLog().e("connect()-Could not dns domain." + "sServerHost:" + sServerHost + ",ip:" + ip);
                            return errorCode;
                        }
                    } else if (!TextUtils.isEmpty(ip)) {
                        sServerHost = ip;
                    }
                }

                MyLogger.commLog().d("connect()-" + key + " start to connect " + ip + "(" + port + ")");

                InetSocketAddress address = new InetSocketAddress(ip, port);

                ConnectFuture connectFuture = sConnector.connect(address);

                // Waits no longer than the connector's own timeout, since both were set to
                // socketTimeout.
                connectFuture.awaitUninterruptibly(socketTimeout);

                if (connectFuture.isConnected()) {
                    // Replaces any earlier future under this key.
                    sConnectFutures.put(key, connectFuture);
                    MyLogger.commLog().i("connect()-" + key + " connect " + ip + " success.");
                    errorCode = 0;
                } else {
                    // The connect may finish just as cancel is called, so the session is checked
                    // again and closed rather than left open outside the map.
                    connectFuture.cancel();
                    if (connectFuture.isConnected()) {
                        connectFuture.getSession().closeNow();
                    }
                    MyLogger.commLog().e("connect()-Fail to connect " + key + ",ip:" + ip + ",port:" + port + ",socketTimeout:" + sConnector.getConnectTimeoutMillis());
                    errorCode = 258;
                }
            } catch (Exception e) {
                // Without a handler the connector is rebuilt, which also drops all existing
                // connections; the attempt still counts as 258, so connect2Count may retry.
                if (sConnector.getHandler() == null) {
                    MyLogger.commLog().e("connect()-Mina handler is not set,reset handler.");
                    initMina(sContext);
                }
                e.printStackTrace();
                MyLogger.commLog().e("connect()-Fail to connect " + key + ",ip:" + ip);
                errorCode = 258;
            }
        }
        return errorCode;
    }

    /**
     * Returns the first IPv4 address in resolver order, or null when there is none or the lookup
     * fails.
     */
    private static String getDNSIP() {
        String ip = null;
        InetAddress[] addresses = null;
        try {
            addresses = InetAddress.getAllByName(Constant.SERVER_DOMAIN);
            if (addresses != null && addresses.length > 0) {
                for (InetAddress address : addresses) {
                    String hostIp = address.getHostAddress();
                    if (NetUtil.isIpv4(hostIp)) {
                        //只返回第一个ipv4地址
                        ip = hostIp;
                        return ip;
                    }
                }
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return ip;
    }

    public static boolean isServerConnected() {
        MyLogger.commLog().d("isServerConnected()");
        return isConnected(KEY_SERVER, true);
    }

    public static boolean isGatewayConnected(String uid) {
        MyLogger.commLog().d("isGatewayConnected()-uid:" + uid);
        if (!StringUtil.isEmpty(uid)) {
            return isConnected(uid, false);
        }
        return false;
    }

    /**
     * isServer replaces uid with the server key. Returns false when there is no entry, no session,
     * or the session is no longer connected.
     */
    public static boolean isConnected(String uid, boolean isServer) {
        boolean isConnected = false;
        String position = uid;
        if (isServer) {
            position = KEY_SERVER;
        }
        ConnectFuture connectFuture = sConnectFutures.get(position);
        if (connectFuture == null) {
            MyLogger.commLog().e("isConnect()-Not found " + position + " in sConnectFutures:" + sConnectFutures);
        } else {
            IoSession ioSession = connectFuture.getSession();
            if (ioSession != null) {
                isConnected = ioSession.isConnected();
                if (!isConnected) {
                    MyLogger.commLog().e("isConnect()-key:" + position + " disconnect,ioSession:" + ioSession);
                } else {
                    MyLogger.commLog().i("isConnect()-" + position + " is connected.");
                }
            } else {
                MyLogger.commLog().e("isConnect()-ioSession is empty");
            }
        }

        return isConnected;
    }

    /**
     * Only logs the map; the session is not stored.
     */
    public static void setSession(IoSession session) {
        if (session != null) {
            MyLogger.commLog().d("setSession()-sConnectFutures:" + sConnectFutures);
        }
    }

    /**
     * After clearing, every LAN IP differs from sServerHost, so its next connect uses the 3000 ms
     * timeout.
     */
    public static void resetServerHost() {
        sServerHost = null;
    }
}
