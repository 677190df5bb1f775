/* Stand-in for the outside camera SDK's device online state; only the constants the app uses. */
package com.velravik.video.sdk.platform.constant;

public enum OnlineType {
    ONLINE, OFFLINE
}
