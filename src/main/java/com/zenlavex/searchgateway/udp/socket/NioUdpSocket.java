/*
 * Keeps one static, non-blocking DatagramChannel bound to UDP port 10000 with broadcast enabled.
 * It is used both to send queries to port 10000 and, through getReceiveChannel, by
 * NioReceiveThread to receive replies. resetUdpSocekt closes the current channel and binds a new
 * one, and every caller shares it.
 */
package com.zenlavex.searchgateway.udp.socket;

import android.content.Context;

import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HNetUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

public class NioUdpSocket {
    private static final String TAG = NioUdpSocket.class.getSimpleName();
    /**
     * closeSocket closes but does not null this field, so after a close isConnected is false,
     * getReceiveChannel returns the closed channel, and a send fails with an IOException that
     * gives 258.
     */
    private static DatagramChannel receiveChannel = null;

    public static void resetUdpSocekt() {
        closeSocket();
        bindSocket();
    }

    /**
     * 使用DatagramChannel发送UDP数据
     *
     * @param buf 要发送的数据
     * @param ip  目标ip
     * @return 0成功，258失败
     */
    public static int udpSend(byte[] buf, String ip) {
        int ret = 0;
        try {

            if (receiveChannel != null) {
                // Queries always go to port 10000, the same port the channel is bound to.
                SocketAddress socketAddress = new InetSocketAddress(ip, 10000);
                int sendRet = receiveChannel.send(ByteBuffer.wrap(buf), socketAddress);
                HLogUtil.i(TAG, "udpSend()-" + HStringUtil.bytes2HexString(buf) + ",udpHost=" + ip.trim()
                        + ",udpPort=" + 10000 + ",len:" + buf.length + ",sendRet:" + sendRet);//输出正在发送的指令
            } else {
                // 258 is returned both when no channel exists and when the send throws; any other
                // outcome returns 0.
                ret = 258;
                HLogUtil.e(TAG, "udpSend()-receiveChannel is null.");
            }
        } catch (IOException e) {
            ret = 258;
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * This overload targets only the device's broadcast address from HNetUtil.
     */
    public static int sendBroadcast(Context context, byte[] out) {
        String ip = HNetUtil.getBroadcastIp(context);
        return udpSend(out, ip);
    }

    public static int sendBroadcast(Context context, byte[] out, String ip) {
        return udpSend(out, ip);
    }

    public static void closeSocket() {
        if (receiveChannel != null) {
            try {
                receiveChannel.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                receiveChannel.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建发送以及接收的socket，在这里进行端口的绑定
     */
    public static void bindSocket() {
        // DatagramChannel 通信组件
        try {
            // 绑定该通信组件接收的udp广播数据包的端口
            receiveChannel = DatagramChannel.open();
            receiveChannel.configureBlocking(false); // 非阻塞
            DatagramSocket datagramSocket = receiveChannel.socket();
            if (datagramSocket != null) {
                // Address reuse must be enabled before bind to take effect, which helps rebinding
                // port 10000 right after resetUdpSocekt closes the old channel.
                datagramSocket.setReuseAddress(true);
                datagramSocket.setBroadcast(true);
                datagramSocket.bind(new InetSocketAddress(10000));
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On any failure during setup, the half-configured channel is closed.
            closeSocket();
        } catch (Exception e) {
            e.printStackTrace();
            closeSocket();
        }

    }

    /**
     * True only for a channel that exists and has not been closed.
     */
    public static boolean isConnected() {
        return receiveChannel != null && receiveChannel.isOpen();
    }

    public static DatagramChannel getReceiveChannel() {
        return receiveChannel;
    }
}
