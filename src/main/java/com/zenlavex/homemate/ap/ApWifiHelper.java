/*
 * Reads the SSID of the Wi-Fi network the phone is on, through the WifiManager found on the
 * application context.
 */
package com.zenlavex.homemate.ap;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 手机当前连接的wifi
 */
public class ApWifiHelper {
    private WifiManager mWifiManager;

    public ApWifiHelper(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * 当前wifi的SSID，去掉系统加的引号；没有连接wifi时为""
     */
    public String getSSID() {
        WifiInfo wifiInfo = mWifiManager == null ? null : mWifiManager.getConnectionInfo();
        String ssid = wifiInfo == null ? null : wifiInfo.getSSID();
        // "<unknown ssid>" is the system's placeholder when it cannot tell the name, so it counts
        // as no connection.
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        // For example, "\"Home\"" becomes "Home"; a name without quotes at both ends, or a lone
        // quote, stays as it is.
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
