/* Stand-in for the outside camera SDK's picture orientation; only the constants the app uses. */
package com.velravik.video.sdk.device.constant;

public enum Orientation {
    UPRIGHT, VERTICAL, HORIZONTAL, TURN180
}
