/* Stand-in for the outside camera SDK's service use type; only the constants the app uses. */
package com.velravik.video.sdk.cloud.storage.constant;

public enum UseType {
    USED, UNUSED
}
