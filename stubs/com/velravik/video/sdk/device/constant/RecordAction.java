/* Stand-in for the outside camera SDK's record playback action; only the constants the app uses. */
package com.velravik.video.sdk.device.constant;

public enum RecordAction {
    PLAY, PAUSE
}
