/*
 * Receives UDP datagrams on a non-blocking DatagramChannel and hands each one to a second thread
 * for parsing. The loop in run waits on a Selector. It copies each datagram out of one reusable
 * 5120-byte buffer and posts the bytes, with the sender's ip and port, as a Message to proHandler.
 * PorgressThread creates that Handler on its own Looper and passes each packet to SocketUtil, but
 * drops those that come from this phone's own Wi-Fi address. The isRunning flag and proHandler are
 * shared by both threads; stopReceive clears the flag, quits the processing Looper and interrupts
 * the receive thread.
 */
package com.zenlavex.homemate.socket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.NetUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;

/**
 * 接收udp数据(Nio方式接收)
 */
public class NioReceiveThread extends Thread {

    private String TAG = NioReceiveThread.class.getSimpleName();
    private Context context;
    /**
     * Parses and dispatches received packets
     */
    private SocketUtil mSocketUtil;
    private static DatagramSocket server;
    /**
     * Static, so it is shared by every instance; each constructor call overwrites it with the
     * channel it is given.
     */
    private static DatagramChannel receiveChannel = null;

    /**
     * Cleared by stopReceive or by a failure in the receive loop; PorgressThread also checks it
     * before entering its Looper.
     */
    private volatile boolean isRunning = true;
    /**
     * Stays null until PorgressThread has built its Handler, so datagrams received before then are
     * dropped by the null check in run.
     */
    private volatile Handler proHandler;

    /**
     * Keeps the application context rather than the caller's, and starts the processing thread at
     * once, so the Handler may be ready before or after run begins.
     */
    public NioReceiveThread(Context context, DatagramChannel receiveChannel) {
        this.context = context.getApplicationContext();
        this.receiveChannel = receiveChannel;
        mSocketUtil = new SocketUtil(context);
        PorgressThread porgressThread = new PorgressThread();
        porgressThread.start();
    }

    /**
     * Quits the processing Looper first so no more packets are parsed, then interrupts this
     * thread; interrupting a thread blocked in Selector.select wakes the selector, so the loop
     * sees isRunning false and exits.
     */
    public void stopReceive() {
        isRunning = false;
        if (proHandler != null) {
            try {
                proHandler.getLooper().quit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            proHandler = null;
        }
        try {
            this.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "stopReceive()");
    }

    @Override
    public void run() {

        LogUtil.d(TAG, "run()-start receive thread");

        Selector selector = null;
        try {
            // Failures here are only printed; a null selector then makes the first select throw,
            // which ends the loop through the outer catch.
            selector = Selector.open();
            if (receiveChannel != null) {
                receiveChannel.register(selector, SelectionKey.OP_READ);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // One buffer is reused for every datagram; DatagramChannel.receive silently discards any
        // bytes of a datagram beyond 5120.
        byte buffer[] = new byte[5120];

        ByteBuffer receiveBuffer = ByteBuffer.wrap(buffer);
        while (isRunning) {
            try {
                // A timeout of 0 blocks until a registered channel is readable or the selector is
                // woken.
                int eventsCount = selector.select(0);
                if (eventsCount != 0) {
                    if (eventsCount > 0) {
                        Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();
                        while (iterator.hasNext()) {
                            SelectionKey sk = iterator.next();
                            // The Selector never clears its selected-key set itself, so without
                            // this removal the same key would be handled again on the next pass.
                            iterator.remove();
                            if (sk.isReadable()) {
                                // Read the datagram from the channel
                                DatagramChannel sc = (DatagramChannel) sk.channel();
                                String remoteIp = null;
                                int port = 0;
                                try {
                                    // On a non-blocking channel receive returns null when no
                                    // datagram is waiting; the resulting exception is swallowed,
                                    // leaving remoteIp null and port 0.
                                    InetSocketAddress remoteSocket = (InetSocketAddress) sc.receive(receiveBuffer);
                                    remoteIp = remoteSocket.getAddress().getHostAddress().trim();
                                    port = remoteSocket.getPort();
                                } catch (Exception e) {
                                }
                                // flip sets the limit to the number of bytes just received and the
                                // position to 0, so enableLen below is the datagram length.
                                receiveBuffer.flip();

                                final int enableLen = receiveBuffer.limit();
                                final byte[] buf = new byte[enableLen];
                                // With the position at 0 this copies bytes 0 to limit into buf; a
                                // fresh array is needed because the Message carries it to another
                                // thread while buffer is reused.
                                receiveBuffer.get(buf, receiveBuffer.position(), receiveBuffer.limit());
                                try {
                                    if (proHandler != null && enableLen > 0) {
                                        Message msg = proHandler.obtainMessage();
                                        Bundle bundle = msg.getData();
                                        bundle.putString("ip", remoteIp);
                                        bundle.putInt("port", port);
                                        bundle.putByteArray("buf", buf);
                                        msg.setData(bundle);
                                        proHandler.sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Resets position and limit so the next receive writes from the
                                // start of the buffer.
                                receiveBuffer.clear();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // Any failure in select or key handling ends the receive loop for good; nothing
                // here restarts it.
                e.printStackTrace();
                isRunning = false;
                break;
            }
        }

        isRunning = false;
        // Copied to a local so that stopReceive nulling the field on another thread cannot cause a
        // null dereference between the check and the use.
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
        LogUtil.w(TAG, "run()-NioReceiveThread has been stop.");
    }

    /**
     * Processes received packets on its own Looper, off the receive thread
     */
    private class PorgressThread extends Thread {

        /**
         * The Looper handles messages one at a time in the order they arrive, so packets are
         * parsed in order and never concurrently.
         */
        @Override
        public void run() {

            // Set up a Looper for this thread
            Looper.prepare();

            // Create an instance of Handler
            proHandler = new Handler() {
                @Override
                public void handleMessage(final Message msg) {

                    Bundle bundle = msg.getData();
                    byte[] buf = bundle.getByteArray("buf");
                    String ip = bundle.getString("ip");
                    int port = bundle.getInt("port");
                    LogUtil.d(TAG, "handleMessage()-buf:" + StringUtil.bytes2HexString(buf) + ",ip:" + ip + ",port:" + port);
                    if (buf != null) {
                        try {
                            // Ignore packets sent by this phone itself
                            if (NetUtil.isWifi(context)) {
                                String myIp = NetUtil.getPhoneIpv4(context);
                                // A null ip, as left by a failed receive, is treated like the
                                // phone's own address and dropped too, but only while on Wi-Fi and
                                // when the phone's IPv4 address is known.
                                if (myIp != null && (ip == null || ip.equals(myIp))) {
                                    LogUtil.w(TAG, "handleMessage()-Receive myself data.");
                                    return;
                                }
                            }
                            mSocketUtil.progressMessage(context, buf, ip, port);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            // Covers stopReceive being called before this Handler existed: the Looper is quit
            // before loop starts, so loop returns at once.
            if (!isRunning) {
                Looper.myLooper().quit();
            }
            // Start the Looper to process the work added so far
            Looper.loop();
        }
    }
}
