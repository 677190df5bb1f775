/* Stand-in for the outside camera SDK's device list kind; only the constants the app uses. */
package com.velravik.video.sdk.platform.constant;

public enum GetType {
    MINE, SHARE_WITH_ME
}
