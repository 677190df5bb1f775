/*
 * Holds one process-wide non-blocking DatagramChannel bound to port 10000. The channel is used to
 * send packets and, through getReceiveChannel, is the channel a receiver registers for reads.
 * bindSocket must run before udpSend, which otherwise returns the error code 258 without sending.
 * resetUdpSocekt closes and rebinds it. All state is the single static field, so every caller
 * shares the same socket.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

/**
 * 非阻塞式udp接收
 */
public class NioUdpSocket {

    private static final String TAG = NioUdpSocket.class.getSimpleName();
    private static DatagramChannel receiveChannel = null;

    /**
     * 重置udpsocket
     */
    public static void resetUdpSocekt() {
        // Closes first so the new channel does not meet the old one still holding port 10000; a
        // bind failure is only printed and leaves a closed channel in the field.
        closeSocket();
        try {
            bindSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Udp发送
     *
     * @param out 发送数据
     * @param ip  ip
     * @return int 0-发送成功，其他错误码
     */
    public static int udpSend(byte[] out, String ip) {

        // Stays 258 unless send returns normally; an IOException leaves that value.
        int code = 258;
        try {
            if (receiveChannel != null) {

                if (!receiveChannel.isConnected()) {
                }

                LogUtil.i(TAG, "udpSend()-" + StringUtil.bytes2HexString(out) + ",udpHost=" + ip.trim() + ",udpPort=10000,len:" + out.length);
                // Every packet goes to port 10000 on the target, the same port this channel binds
                // locally.
                SocketAddress targetSocketAddress = new InetSocketAddress(ip, 10000);
                receiveChannel.send(ByteBuffer.wrap(out), targetSocketAddress);
                code = 0;
            } else {
                LogUtil.e(TAG, "udpSend()-receiveChannel is null.");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return code;
    }

    /**
     * 广播发送
     *
     * @param context
     * @param out     发送内容
     * @return 0-发送成功，其他错误码
     */
    public static int sendBroadcast(Context context, byte[] out) {
        // setBroadcast in bindSocket is what lets the channel send to the broadcast address
        // NetUtil computes.
        String ip = NetUtil.getBroadcastIp(context);
        return udpSend(out, ip);
    }

    /**
     * 关闭UdpSocket
     */
    public static void closeSocket() {
        if (receiveChannel != null) {
            try {
                // disconnect has no effect on an unconnected channel; close then releases port
                // 10000.
                receiveChannel.disconnect();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            try {
                receiveChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Udp绑定
     */
    public static void bindSocket() throws Exception {
        // The new channel replaces the field before binding, so any earlier channel must already
        // have been closed by the caller.
        receiveChannel = DatagramChannel.open();
        try {
            receiveChannel.configureBlocking(false);
            DatagramSocket serverSocket = receiveChannel.socket();
            if (serverSocket != null) {
                // Both options are set before bind, where address reuse takes effect.
                serverSocket.setReuseAddress(true);
                serverSocket.setBroadcast(true);
                serverSocket.bind(new InetSocketAddress(10000));
            }
        } catch (Exception e) {
            // On failure the half-set-up channel is closed and the error is passed on to the
            // caller.
            closeSocket();
            throw e;
        }
    }

    /**
     * 判断是否连接
     *
     * @return
     */
    public static boolean isConnected() {
        // True once bindSocket has opened a channel that has not been closed since; it does not
        // mean the channel is connected to a peer.
        return receiveChannel != null && receiveChannel.isOpen();
    }

    /**
     * 获取UdpChannel
     *
     * @return
     */

    public static DatagramChannel getReceiveChannel() {
        return receiveChannel;
    }
}
