/* Stand-in for the outside camera SDK's device add state; only the constants the app uses. */
package com.velravik.video.sdk.platform.constant;

public enum AddType {
    NO_ADDED, ADDED_BY_ME, ADDED_BY_OTHER
}
