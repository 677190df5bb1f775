/* Stand-in for the outside camera SDK's SD-card record type; only the constants the app uses. */
package com.velravik.video.sdk.device.constant;

public enum RecordType {
    PLAN, ALARM
}
