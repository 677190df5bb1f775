package com.zenlavex.homemate.data;

/**
 * App-wide settings. The server's host is a setting: the system property "homemate.server" (and
 * "homemate.server.ip" for the fallback address), this machine when unset.
 */
public class Constant {
    /**
     * The app server's host, for HTTP ("http://" + SERVER_DOMAIN + path) and the TCP socket.
     */
    public static String SERVER_DOMAIN = System.getProperty("homemate.server", "127.0.0.1");
    /**
     * The server address used when the host cannot be looked up.
     */
    public static String SERVER_DEFAULT_IP = System.getProperty("homemate.server.ip", "127.0.0.1");
    /**
     * The kind of client logging in to a hub: this app.
     */
    public static final int CLIENT_TYPE = 1;
    /**
     * The app's name as the server knows it, set by UserApi.init.
     */
    public static String SOURCE;
    /**
     * 1 when the code runs as an SDK in another app, set by UserApi.init.
     */
    public static int SDK;
    /**
     * Set once a security command has been sent.
     */
    public static boolean SECURITY_CONTROL;
    public static boolean SUPPORT_WIFI_ZIGBEE_LINKAGE = true;
    public static boolean SUPPORT_WIFI_ZIGBEE_SCENE = true;
}
