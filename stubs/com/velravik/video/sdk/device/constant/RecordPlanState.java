/* Stand-in for the outside camera SDK's record plan state; only the constants the app uses. */
package com.velravik.video.sdk.device.constant;

public enum RecordPlanState {
    OPEN
}
