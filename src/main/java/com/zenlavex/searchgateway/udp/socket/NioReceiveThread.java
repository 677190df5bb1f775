/*
 * Receives UDP datagrams and turns valid gateway replies into GatewayInfo broadcasts. This thread
 * blocks on a selector over the static receiveChannel and copies each datagram, with its sender IP
 * and port, into a Message. It sends that Message to proHandler, which runs on a second looper
 * thread, PorgressThread, started by the constructor. That thread drops the phone's own packets
 * while on Wi-Fi and passes the rest to progressMessage. progressMessage checks the header, length
 * and CRC, decrypts the JSON body and broadcasts a UDP_BROADCAST_SEARCH_GATEWAY intent. isRunning
 * and proHandler are shared by both threads, and stopReceive ends both.
 */
package com.zenlavex.searchgateway.udp.socket;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.core.HAESCoder;
import com.zenlavex.searchgateway.exception.HDecryptException;
import com.zenlavex.searchgateway.util.HAppTool;
import com.zenlavex.searchgateway.util.HBroadcastUtil;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HNetUtil;
import com.zenlavex.searchgateway.util.HStringUtil;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NioReceiveThread extends Thread {
    private String TAG = NioReceiveThread.class.getSimpleName();
    /**
     * Volatile because the receive thread, the handler thread and the caller of stopReceive all
     * read or write it.
     */
    private volatile boolean isRunning = true;
    private static DatagramSocket server;

    /**
     * Static and overwritten by each new instance, so run registers whichever channel the latest
     * constructor passed in.
     */
    private static DatagramChannel receiveChannel = null;

    /**
     * Null until PorgressThread has prepared its looper and built the handler. Datagrams that
     * arrive before then, or after stopReceive, are dropped.
     */
    private volatile Handler proHandler;

    private Context context;

    public NioReceiveThread(Context context, DatagramChannel channel) {
        this.context = context.getApplicationContext();
        NioReceiveThread.receiveChannel = channel;
        // The handler thread is started here, before this thread's own start, so it usually exists
        // by the time datagrams arrive.
        new PorgressThread().start();
    }

    public void stopReceive() {
        isRunning = false;
        if (proHandler != null) {
            try {
                // Quitting the looper ends PorgressThread. Messages still queued are not
                // processed.
                proHandler.getLooper().quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            proHandler = null;
        }
        try {
            // Interrupting a thread blocked in Selector.select makes select return, so the loop
            // can see isRunning is false.
            interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }

        HLogUtil.d(TAG, "stopReceive()");
    }

    @Override
    public void run() {
        HLogUtil.d(TAG, "run()-start receive thread");
        // 使用nio原理将udp包接收
        Selector selector = null;
        try {
            // If opening fails, selector stays null, and the first select throws inside the loop,
            // which ends the thread.
            selector = Selector.open();// 监控端口10000对应的UDP
            // 注册读事件
            if (receiveChannel != null) {
                // With a null channel nothing is registered, and select(0) blocks until the thread
                // is interrupted.
                receiveChannel.register(selector, SelectionKey.OP_READ);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // One 5120-byte buffer is reused for every datagram. DatagramChannel.receive drops any
        // bytes beyond the buffer's remaining space.
        byte[] buffer = new byte[5120];
        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
        while (isRunning) {
            try {
                // A timeout of 0 blocks until a key is ready or the selector is woken.
                int eventsCount = selector.select(0);
                if (eventsCount == 0) {
                    continue;
                } else if (eventsCount > 0) {
                    Set<SelectionKey> keys = selector.selectedKeys();
                    Iterator<SelectionKey> iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        SelectionKey sk = iterator.next();
                        // The key must be removed from the selected set, or the selector would
                        // keep reporting it in later selects.
                        iterator.remove();
                        if (sk.isReadable()) {
                            DatagramChannel datagramChannel = (DatagramChannel) sk.channel();
                            String ip = null;
                            int port = 0;
                            try {
                                // On a non-blocking channel receive may return null, which throws
                                // here. ip then stays null, port stays 0 and the position stays 0,
                                // so after flip enableLen is 0 and nothing is forwarded.
                                InetSocketAddress inetSocketAddress = (InetSocketAddress) datagramChannel.receive(byteBuffer);
                                ip = inetSocketAddress.getAddress().getHostAddress().trim();
                                port = inetSocketAddress.getPort();
                            } catch (Exception e) {
                            }
                            byteBuffer.flip();
                            int enableLen = byteBuffer.limit();
                            byte[] buf = new byte[enableLen];
                            // After flip the position is 0, so this copies from the start. For
                            // example, a 60-byte datagram gives limit 60 and a 60-byte buf.
                            byteBuffer.get(buf, byteBuffer.position(), byteBuffer.limit());
                            try {
                                if (proHandler != null && enableLen > 0) {
                                    Message m = proHandler.obtainMessage();
                                    Bundle bundle = m.getData();
                                    bundle.putString("ip", ip);
                                    bundle.putInt("port", port);
                                    bundle.putByteArray("buf", buf);
                                    m.setData(bundle);
                                    proHandler.sendMessage(m);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Resets position and limit so the next datagram fills the buffer from
                            // the start.
                            byteBuffer.clear();
                        }
                    }
                }
            } catch (Exception e1) {
                // Any failure in the select loop, such as a closed channel, stops receiving for
                // good instead of retrying.
                e1.printStackTrace();
                isRunning = false;
                break;
            }
        }
        isRunning = false;
        // The handler is copied to a local first because stopReceive may set the field to null
        // concurrently.
        Handler handler = proHandler;
        if (handler != null) {
            handler.getLooper().quit();
            proHandler = null;
        }
        if (selector != null) {
            try {
                selector.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HLogUtil.w(TAG, "run()-NioReceiveThread has been stop.");
    }

    // 处理接收的数据
    public void progressMessage(byte[] message, String ip, int port) throws Exception {
        // At least 4 bytes are needed: 2 for the header and 2 more read at offset 2 as the length.
        if (message == null || message.length < 4) {
            HLogUtil.w(TAG, "progressMessage()-message is null or message's length less " + 4 + ".");
            return;
        }
        // The first two bytes must read "hd"; anything else is logged in hex and dropped.
        String HD = HStringUtil.bytesToString(message, 2, 0);
        if (!"hd".equals(HD)) {
            // 头部不是hd，不做解析
            HLogUtil.e(TAG, "progressMessage()-head is wrong[" + HD + "],head:"
                    + HStringUtil.bytesToHexString(message));
            return;
        }
        boolean showLog = true;// 是否显示搜索到网关的log
        int len = HStringUtil.byte2Int(message, 2);
        // The check uses the length value stored in the packet, not message.length. Values under
        // 42 are dropped, and the value 18 is dropped without a log.
        if (len < 42) {
            if (len == 18) {
                // 长度为18的数据包不打印log
                showLog = false;
            }
            if (showLog) {
                HLogUtil.e(TAG, "progressMessage()-length is wrong.len[" + len + "]");
            }

            return;
        }
        try {
            // 头部长度为42，42之后是json数据
            // 2-5为协议类型
            String protocolType = HStringUtil.bytesToString(message, 2, 4);
            // 6-9为JSON BODY的CRC校验码
            String crc = HStringUtil.bytesToHexString(message, 6, 4);
            // 32-41为SessionID
            String sessionId = HStringUtil.bytesToString(message, 32, 10);
            // 42位置开始的数据为body（json数据）
            byte[] jsonBytes = Arrays.copyOfRange(message, 42, message.length);
            // The CRC is computed over the bytes from offset 42 to the end and compared, ignoring
            // case, with the hex of bytes 6 to 9.
            String reCrc = HAppTool.getCrc32(jsonBytes);
            // "qa" packets are still processed; they are only kept out of the log.
            if ("qa".equals(protocolType)) {
                // 当收到qa数据时，不做log打印
                showLog = false;
            }

            if (showLog) {
                HLogUtil.d("Receive", "protocolType[" + protocolType + "]" + ",crc:" + crc + ",sessionId:"
                        + sessionId + ",jsonLen:" + jsonBytes.length + ",ip:" + ip + ",port:" + port
                        + ",\nBefore decrypt json[" + HStringUtil.bytesToHexString(jsonBytes) + "]");
            }
            if (crc != null && crc.equalsIgnoreCase(reCrc)) {
                try {
                    // Decryption happens only after the CRC matches. A decrypt exception or a null
                    // result drops the packet.
                    jsonBytes = HAESCoder.decrypt(jsonBytes, null, true);
                } catch (HDecryptException e) {
                    e.printStackTrace();
                    HLogUtil.e(TAG, "progressMessage()-decrypt failed.");
                    return;
                }
                if (jsonBytes == null) {
                    HLogUtil.e(TAG, "progressMessage()-jsonBytes is null after decrypt.");
                    return;
                }
                String payloadJson = new String(jsonBytes);

                if (showLog) {
                    HLogUtil.i("Receive", "After decrypt json[" + payloadJson + "]");
                }
                JSONObject payloadJsonObject = new JSONObject(payloadJson);
                // Only payloads with a non-empty uid are broadcast. model and servicePort are
                // optional, and the IP comes from the sender address, not the JSON.
                if (!payloadJsonObject.isNull("uid")) {
                    GatewayInfo gatewayInfo = new GatewayInfo();
                    String uid = payloadJsonObject.getString("uid");
                    if (HStringUtil.isEmpty(uid)) {
                        HLogUtil.w(TAG, "udpSearchGateway()-Data is wrong.");
                        return;
                    } else {
                        gatewayInfo.uid = uid;
                    }
                    if (!payloadJsonObject.isNull("model")) {
                        String model = payloadJsonObject.getString("model");
                        gatewayInfo.model = model;
                    }
                    if (!HStringUtil.isEmpty(ip)) {
                        gatewayInfo.ip = ip;
                    }
                    if (!payloadJsonObject.isNull("servicePort")) {
                        int servicePort = payloadJsonObject.getInt("servicePort");
                        gatewayInfo.port = servicePort;
                    }
                    // The action matches UdpSearchGateway.UDP_SEARCH_ACTION, so that class's
                    // receiver picks this up.
                    Intent intent = new Intent("UDP_BROADCAST_SEARCH_GATEWAY");
                    intent.putExtra("gatewayInfo", gatewayInfo);
                    HBroadcastUtil.sendBroadcast(context, intent);
                }
            } else {
                if (showLog) {
                    HLogUtil.e(TAG, "messageReceived()-crc isn't equal.crc:" + crc + ",reCrc:" + reCrc);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PorgressThread extends Thread {

        @Override
        public void run() {
            Looper.prepare();
            // Created after Looper.prepare, so the handler is bound to this thread's looper rather
            // than the caller's.
            proHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle bundle = msg.getData();
                    byte[] buf = bundle.getByteArray("buf");
                    String ip = bundle.getString("ip");
                    int port = bundle.getInt("port");

                    if (buf != null) {
                        try {
                            if (HNetUtil.isWifi(context)) {
                                String phoneIp = HNetUtil.getPhoneIpv4(context);
                                // On Wi-Fi, packets from the phone's own IPv4 address are dropped,
                                // and so are packets with no sender IP.
                                if (phoneIp != null && (ip == null || ip.equals(phoneIp))) {
                                    HLogUtil.w(TAG, "handleMessage()-Receive myself data.");
                                    return;
                                }
                            }
                            progressMessage(buf, ip, port);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            };
            // If stopReceive ran before the handler existed, nothing would quit this looper, so it
            // is quit here and loop returns at once.
            if (!isRunning) {
                Looper.myLooper().quit();
            }
            Looper.loop();
        }
    }

}
