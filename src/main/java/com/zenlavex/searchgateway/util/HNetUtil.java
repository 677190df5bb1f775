package com.zenlavex.searchgateway.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi facts the gateway search needs: the SSID, the phone's address and the broadcast address.
 */
public class HNetUtil {
    private static final String TAG = HNetUtil.class.getSimpleName();

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * The SSID without its quotes, or null when the phone is on no Wi-Fi.
     */
    public static String getWifiSSID(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * The phone's Wi-Fi IPv4 address, or null when it has none.
     */
    public static String getPhoneIpv4(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        return ip == 0 ? null : intToIp(ip);
    }

    /**
     * Where the hub search and mDNS query go: the limited broadcast address and the mDNS group,
     * unless the setting homemate.lan names one host for both (tests and the start: 127.0.0.1).
     */
    public static final String LIMITED_BROADCAST = System.getProperty("homemate.lan", "255.255.255.255");
    public static final String MDNS_GROUP = System.getProperty("homemate.lan", "224.0.0.251");

    /**
     * The broadcast address of the Wi-Fi subnet, (ip & mask) | ~mask, or LIMITED_BROADCAST without
     * DHCP data.
     */
    public static String getBroadcastIp(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wm == null ? null : wm.getDhcpInfo();
        if (dhcp == null || dhcp.ipAddress == 0) {
            return LIMITED_BROADCAST;
        }
        return intToIp((dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask);
    }

    /**
     * The addresses of the devices joined to the phone's hotspot, from the ARP table; empty when
     * the hotspot is off.
     */
    public static List<String> getClientAddresses() {
        List<String> ips = new ArrayList<>();
        if (!isWifiApEnabled()) {
            return ips;
        }
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader("/proc/net/arp"));
            String line = br.readLine();// 表头
            while ((line = br.readLine()) != null) {
                String[] parts = line.trim().split("\\s+");
                // IP address, HW type, Flags (0x2 = complete), HW address, Mask, Device
                if (parts.length >= 4 && "0x2".equals(parts[2])) {
                    ips.add(parts[0]);
                }
            }
        } catch (Exception e) {
            HLogUtil.w(TAG, "getClientAddresses()-" + e);
        } finally {
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ips;
    }

    private static boolean isWifiApEnabled() {
        try {
            Class<?> c = Class.forName("android.app.ActivityThread");
            Context context = (Context) c.getMethod("currentApplication").invoke(null);
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wm);
        } catch (Exception e) {
            return false;
        }
    }

    private static String intToIp(int ip) {
        // WifiInfo and DhcpInfo hold the address in little-endian order.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
