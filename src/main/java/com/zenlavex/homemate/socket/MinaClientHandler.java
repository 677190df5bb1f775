/*
 * Receives decoded packets from MINA and processes each one off the I/O thread. messageReceived
 * submits a task to the shared thread pool; the task passes the bytes, sender IP and port to
 * SocketUtil.progressMessage and then records the receive time for that IP in SocketCache. One
 * instance is kept statically: getInstances builds it when either the instance or the static
 * context is missing, and release only drops the instance, so the next call builds a new one with
 * a new SocketUtil. The other callbacks only log.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.core.ZenlavexThreadPool;
import com.zenlavex.homemate.sharedPreferences.SocketCache;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.MyLogger;

import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class MinaClientHandler extends IoHandlerAdapter {
    private static final String TAG = MinaClientHandler.class.getSimpleName();
    private static MinaClientHandler sMinaClientHandler = null;

    /**
     * 上下文对象
     */
    private static Context sContext;

    private SocketUtil mSocketUtil;
    private ZenlavexThreadPool mZenlavexThreadPool;

    public static MinaClientHandler getInstances(Context context) {
        if (sMinaClientHandler == null || sContext == null) {
            MyLogger.kLog().d("Init mina handler.sMinaClientHandler:" + sMinaClientHandler + ",sContext:" + sContext);
            initHandler(context);
        }
        return sMinaClientHandler;
    }

    public static void release() {
        sMinaClientHandler = null;
    }

    /**
     * Sets the static context shared by all instances, which the receive task passes to
     * progressMessage.
     */
    private MinaClientHandler(Context context) {
        sContext = context;
        mSocketUtil = new SocketUtil(context);
        mZenlavexThreadPool = ZenlavexThreadPool.getInstance();
    }

    private static synchronized void initHandler(Context context) {
        sMinaClientHandler = new MinaClientHandler(context);
    }

    @Override
    public void exceptionCaught(IoSession session, Throwable cause) throws Exception {
        LogUtil.e(TAG, "exceptionCaught()-session:" + session);
        if (cause != null) {
            cause.printStackTrace();
        }
    }

    @Override
    public void messageReceived(final IoSession session, final Object message) {
        try {
            // The work runs on a pool thread, not on the MINA thread calling messageReceived; if
            // submitting fails, the error is printed and the packet is dropped.
            mZenlavexThreadPool.submitJsonTask(new Runnable() {
                @Override
                public void run() {
                    InetSocketAddress nioSocketAddr = (InetSocketAddress) session.getRemoteAddress();
                    String ip = nioSocketAddr.getAddress().getHostAddress();
                    int port = nioSocketAddr.getPort();
                    byte[] bBodyByte = (byte[]) message;
                    try {
                        mSocketUtil.progressMessage(sContext, bBodyByte, ip, port);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Recorded even when progressMessage throws, since that exception is caught
                    // above.
                    SocketCache.saveSocketCurrentTime(ip);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sessionCreated(IoSession session) throws Exception {
        LogUtil.i(TAG, "sessionCreated()-session:" + session);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        LogUtil.e(TAG, "sessionClosed()-session:" + session + ",isConneted:" + session.isConnected());
    }
}
