/* Stand-in for the outside camera SDK's cloud record type (continuous recording); only the constants the app uses. */
package com.velravik.video.sdk.cloud.storage.constant;

public enum CloudRecordType {
    PLAN
}
