/* Stand-in for the outside camera SDK's cloud product type; only the constants the app uses. */
package com.velravik.video.sdk.cloud.storage.constant;

public enum CloudProductType {
    CAMERA, DOORBELL
}
