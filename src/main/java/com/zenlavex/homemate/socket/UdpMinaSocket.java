/*
 * Sets up a MINA datagram acceptor on port 10000 that decodes incoming packets with CodecFactory
 * and hands them to MinaClientHandler. It sends packets through short-lived DatagramSockets.
 * initUdpMinaSocket builds the acceptor and the singleton on its first call. release disposes of
 * the acceptor and clears the singleton, so a later init builds new ones. Sending does not use the
 * acceptor: each udpSend opens a socket, sends one packet to port 10000 and closes it.
 * sendBroadcast depends on the Context saved by init.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.DatagramSessionConfig;
import org.apache.mina.transport.socket.nio.NioDatagramAcceptor;

public class UdpMinaSocket {

    private static final String TAG = UdpMinaSocket.class.getSimpleName();
    private static UdpMinaSocket sMinaSocket;
    private static NioDatagramAcceptor udpAcceptor;
    private static Context sContext;

    public static UdpMinaSocket initUdpMinaSocket(Context context) {
        // Builds only on the first call or after release; later calls return the same instance and
        // ignore their context.
        if (sMinaSocket == null) {
            init(context);
        }
        return sMinaSocket;
    }

    private static synchronized void init(Context context) {
        // Saved for sendBroadcast as passed, not as its application context.
        sContext = context;
        initMina(context);
        sMinaSocket = new UdpMinaSocket(context);
    }

    private static void initMina(Context context) {
        udpAcceptor = new NioDatagramAcceptor();
        udpAcceptor.setHandler(MinaClientHandler.getInstances(context));
        // The codec filter sits at the end of the chain, so the handler receives decoded messages
        // rather than raw buffers.
        udpAcceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CodecFactory()));
        DatagramSessionConfig sessionConfig = udpAcceptor.getSessionConfig();
        // Set before bind so that the bound socket gets both options.
        sessionConfig.setReuseAddress(true);
        sessionConfig.setBroadcast(true);
        try {
            // A bind failure is printed and not rethrown; init still creates the singleton
            // afterwards.
            udpAcceptor.bind(new InetSocketAddress(10000));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private UdpMinaSocket(Context context) {
    }

    /**
     * Udp发送
     *
     * @param out 发送数据
     * @param ip  ip
     * @return int 0-发送成功,其他错误码-发送失败
     */
    public static int udpSend(byte[] out, String ip) {
        // 258 is returned for an empty ip or for any socket, lookup or send failure; 0 only when
        // send returns normally.
        int outRes = 258;
        if (!StringUtil.isEmpty(ip)) {
            LogUtil.i(TAG, "udpSend()-" + StringUtil.bytes2HexString(out) + ",udpHost=" + ip);
            DatagramSocket dSocket;
            try {
                // A new socket for each call; from here on every path closes it, including a
                // failed address lookup.
                dSocket = new DatagramSocket();
                dSocket.setBroadcast(true);
                dSocket.setReuseAddress(true);
            } catch (SocketException e) {
                e.printStackTrace();
                return outRes;
            }
            InetAddress targetAddress;
            try {
                // getByName accepts a literal address or a host name, and a name may need a DNS
                // lookup on the calling thread.
                targetAddress = InetAddress.getByName(ip);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                dSocket.close();
                return outRes;
            }
            DatagramPacket dPacket = new DatagramPacket(out, out.length, targetAddress, 10000);
            try {
                dSocket.send(dPacket);
                outRes = 0;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                dSocket.close();
            }
        } else {
            LogUtil.e(TAG, "udpSend()-ip is empty.");
        }
        return outRes;
    }

    /**
     * 广播发送
     *
     * @param out 发送内容
     * @return 0-发送成功，其他错误码
     */
    public static int sendBroadcast(byte[] out) {
        // Uses the context saved by init; release does not clear it.
        String ip = NetUtil.getBroadcastIp(sContext);
        return udpSend(out, ip);
    }

    /**
     * 释放
     */
    public static void release() {
        if (udpAcceptor != null) {
            try {
                // Disposing releases the acceptor's resources; nulling both fields lets the next
                // initUdpMinaSocket call build fresh ones.
                udpAcceptor.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            udpAcceptor = null;
        }
        sMinaSocket = null;
    }

}
