/*
 * Stand-in for the outside camera SDK's camera command of a result (only the LAN search names one); only the
 * constants the app uses.
 */
package com.velravik.video.sdk.device.constant;

public enum DeviceCmd {
    searchLanDevice
}
