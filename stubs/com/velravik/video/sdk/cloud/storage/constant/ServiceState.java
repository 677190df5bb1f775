/*
 * Stand-in for the outside camera SDK's service state (a service not open has none); only the constants the app
 * uses.
 */
package com.velravik.video.sdk.cloud.storage.constant;

public enum ServiceState {
    OPEN
}
