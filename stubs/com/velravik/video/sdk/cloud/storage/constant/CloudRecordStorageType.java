/* Stand-in for the outside camera SDK's cloud record storage type; only the constants the app uses. */
package com.velravik.video.sdk.cloud.storage.constant;

public enum CloudRecordStorageType {
    FILE_STORAGE, STREAM_STORAGE
}
