/*
 * Stand-in for the P2P camera library's native LAN search, which the app reaches through
 * com.zenlavex.homemate.camera.CamObj: the LAN holds one P2P camera, CAMERA_DID at 127.0.0.1. While a search runs
 * it answers every REPEAT ms (the first time after 500 ms) with a SEARCH_RESP of that camera, on its own thread,
 * as the native search calls back.
 */
package com.p2p;

import java.nio.charset.StandardCharsets;

public class LanSearch {
    public static final String CAMERA_DID = "STANDIN-000001-LANCAM";
    public static final String CAMERA_IP = "127.0.0.1";
    private static final long REPEAT = 3000;
    private static Thread sThread;

    public interface Receiver {
        void onSearchResp(byte[] data, int size);
    }

    public static synchronized void start(final Receiver receiver) {
        stop();
        sThread = new Thread("p2p-lan-search") {
            @Override
            public void run() {
                byte[] data = new byte[2 * SEARCH_RESP.FIELD_SIZE];
                byte[] did = CAMERA_DID.getBytes(StandardCharsets.US_ASCII);
                byte[] ip = CAMERA_IP.getBytes(StandardCharsets.US_ASCII);
                System.arraycopy(did, 0, data, 0, did.length);
                System.arraycopy(ip, 0, data, SEARCH_RESP.FIELD_SIZE, ip.length);
                try {
                    Thread.sleep(500);
                    while (!isInterrupted()) {
                        receiver.onSearchResp(data, data.length);
                        Thread.sleep(REPEAT);
                    }
                } catch (InterruptedException e) {
                    // stopped
                }
            }
        };
        sThread.setDaemon(true);
        sThread.start();
    }

    public static synchronized void stop() {
        if (sThread != null) {
            sThread.interrupt();
            sThread = null;
        }
    }
}
