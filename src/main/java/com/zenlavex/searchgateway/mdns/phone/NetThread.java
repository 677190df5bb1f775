package com.zenlavex.searchgateway.mdns.phone;

import android.content.Context;

import com.zenlavex.searchgateway.mdns.phone.dns.DNSAnswer;
import com.zenlavex.searchgateway.mdns.phone.dns.DNSMessage;
import com.zenlavex.searchgateway.mdns.phone.dns.DNSQuestion;
import com.zenlavex.searchgateway.mdns.phone.dns.Type;
import com.zenlavex.searchgateway.util.HLogUtil;
import com.zenlavex.searchgateway.util.HNetUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;

/**
 * Sends one mDNS query for MDNSPhone.HOST to the mDNS group and hands every TXT record of the
 * replies to MDNSPhone's handler as a Packet, until submitQuit or MDNSPhone clears isRunning.
 */
public class NetThread extends Thread {
    private static final String TAG = NetThread.class.getSimpleName();
    private static final int MDNS_PORT = 5353;

    /**
     * Shared by every instance; MDNSPhone clears it to stop all of them.
     */
    public static volatile boolean isRunning;

    private final MDNSPhone mdnsPhone;
    private volatile boolean quit;
    private MulticastSocket socket;

    public NetThread(Context context, MDNSPhone mdnsPhone) {
        this.mdnsPhone = mdnsPhone;
    }

    /**
     * Closing the socket ends a blocked receive at once.
     */
    public void submitQuit() {
        quit = true;
        MulticastSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public void run() {
        isRunning = true;
        InetAddress group = null;
        try {
            group = InetAddress.getByName(HNetUtil.MDNS_GROUP);
            socket = new MulticastSocket(null);
            socket.setReuseAddress(true);
            // A plain host (the setting) is asked from a port of its own, with no group to join.
            socket.bind(new InetSocketAddress(group.isMulticastAddress() ? MDNS_PORT : 0));
            socket.setTimeToLive(255);
            socket.setSoTimeout(200);
            if (group.isMulticastAddress()) {
                socket.joinGroup(group);
            }
            if (quit) {
                return;
            }
            byte[] query = new DNSMessage(new DNSQuestion(Type.PTR, MDNSPhone.HOST)).serialize();
            socket.send(new DatagramPacket(query, query.length, group, MDNS_PORT));
            mdnsPhone.ipc.setStatus("query sent");
            byte[] buf = new byte[9000];
            while (!quit && isRunning) {
                DatagramPacket datagram = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(datagram);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                handleReply(datagram);
            }
        } catch (IOException e) {
            // submitQuit closes the socket under a blocked receive; that is the normal end.
            if (!quit) {
                mdnsPhone.ipc.error(e);
            }
        } finally {
            if (socket != null) {
                try {
                    if (group != null && group.isMulticastAddress()) {
                        socket.leaveGroup(group);
                    }
                } catch (IOException e) {
                    // already closed
                }
                socket.close();
            }
            isRunning = false;
        }
    }

    private void handleReply(DatagramPacket datagram) {
        try {
            DNSMessage message = new DNSMessage(datagram.getData(), datagram.getLength());
            if (!message.isResponse) {
                return;
            }
            for (DNSAnswer answer : message.answers) {
                if (answer.type.qtype == Type.TXT.qtype && !answer.txts.isEmpty()) {
                    Packet packet = new Packet();
                    StringBuilder txt = new StringBuilder();
                    for (String s : answer.txts) {
                        if (txt.length() > 0) {
                            txt.append("//");
                        }
                        txt.append(s);
                    }
                    packet.txt = txt.toString();
                    packet.domain = answer.name;
                    packet.src = datagram.getAddress();
                    packet.srcPort = datagram.getPort();
                    mdnsPhone.ipc.addPacket(packet);
                }
            }
        } catch (RuntimeException e) {
            HLogUtil.w(TAG, "handleReply()-Unreadable reply from " + datagram.getAddress() + ":" + e);
        }
    }
}
