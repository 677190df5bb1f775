/* Stand-in for the outside camera SDK's record list direction; only the constants the app uses. */
package com.velravik.video.sdk.device.constant;

public enum RecordListGetType {
    NEXT
}
