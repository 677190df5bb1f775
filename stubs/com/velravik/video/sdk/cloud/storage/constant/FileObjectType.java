/* Stand-in for the outside camera SDK's file object type (a file has no type); only the constants the app uses. */
package com.velravik.video.sdk.cloud.storage.constant;

public enum FileObjectType {
    NORMAL_DIR
}
