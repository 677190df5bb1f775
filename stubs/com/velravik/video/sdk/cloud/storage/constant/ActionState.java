/* Stand-in for the outside camera SDK's bind action; only the constants the app uses. */
package com.velravik.video.sdk.cloud.storage.constant;

public enum ActionState {
    BIND, UNBIND
}
