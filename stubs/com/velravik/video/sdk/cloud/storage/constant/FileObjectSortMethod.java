/* Stand-in for the outside camera SDK's file sort method; only the constants the app uses. */
package com.velravik.video.sdk.cloud.storage.constant;

public enum FileObjectSortMethod {
    SORT_BY_SYS
}
