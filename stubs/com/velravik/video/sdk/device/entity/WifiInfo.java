/* Stand-in for the outside camera SDK's Wi-Fi the camera is on. */
package com.velravik.video.sdk.device.entity;

public class WifiInfo {
    private final String ssid;

    public WifiInfo(String ssid) {
        this.ssid = ssid;
    }

    public String getSsid() {
        return ssid;
    }
}
