/* Stand-in for the outside camera SDK's platform device type; only the constants the app uses. */
package com.velravik.video.sdk.platform.constant;

public enum DeviceType {
    IPC, ALL
}
