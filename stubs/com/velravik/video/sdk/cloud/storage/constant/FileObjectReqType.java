/* Stand-in for the outside camera SDK's file listing type; only the constants the app uses. */
package com.velravik.video.sdk.cloud.storage.constant;

public enum FileObjectReqType {
    ALL
}
