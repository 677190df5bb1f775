package com.zenlavex.searchgateway.mdns.phone;

import java.net.InetAddress;

/**
 * One service found by mDNS: the TXT strings joined with "//" (e.g. "uid=a1//model=b2"), the
 * service instance name, and the address and port the reply came from.
 */
public class Packet {
    public String txt;
    public String domain;
    public InetAddress src;
    public int srcPort;

    @Override
    public String toString() {
        return "Packet{" +
                "txt='" + txt + '\'' +
                ", domain='" + domain + '\'' +
                ", src=" + src +
                ", srcPort=" + srcPort +
                '}';
    }
}
