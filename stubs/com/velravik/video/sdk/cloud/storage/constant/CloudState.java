/*
 * Stand-in for the outside camera SDK's device cloud state (not opened: no state); only the constants the app uses.
 */
package com.velravik.video.sdk.cloud.storage.constant;

public enum CloudState {
    OPENED
}
