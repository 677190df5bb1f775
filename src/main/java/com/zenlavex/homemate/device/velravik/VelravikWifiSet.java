/*
 * Looks up the security capabilities string of a named network among the Wi-Fi manager's latest
 * scan results.
 */
package com.zenlavex.homemate.device.velravik;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

public class VelravikWifiSet {

    public static String getCapabilities(WifiManager wifiManager,String ssid){
        String mCapabilities = null;
        List<ScanResult> results = wifiManager.getScanResults();
        if(results.size() > 0){
            for (ScanResult result : results) {
                // The SSID match is exact and case-sensitive; the first match wins, and no match
                // returns null.
                if (result.SSID.equals(ssid)) {
                    mCapabilities = result.capabilities;
                    break;
                }
            }
        }
        return mCapabilities;
    }
}
