/*
 * Stand-in for the P2P camera library's LAN search reply: the camera's DID and IP address, each a NUL-padded ASCII
 * field of FIELD_SIZE bytes (the layout the stand-in search of com.zenlavex.homemate.camera.CamObj writes).
 */
package com.p2p;

import java.nio.charset.StandardCharsets;

public class SEARCH_RESP {
    public static final int FIELD_SIZE = 64;
    private final String did;
    private final String ipAddr;

    public SEARCH_RESP(byte[] data) {
        did = field(data, 0);
        ipAddr = field(data, FIELD_SIZE);
    }

    public String getDID() {
        return did;
    }

    public String getIpAddr() {
        return ipAddr;
    }

    private static String field(byte[] data, int offset) {
        int end = offset;
        while (end < Math.min(data.length, offset + FIELD_SIZE) && data[end] != 0) {
            end++;
        }
        return offset >= data.length ? "" : new String(data, offset, end - offset, StandardCharsets.US_ASCII);
    }
}
