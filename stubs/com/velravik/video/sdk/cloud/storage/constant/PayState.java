/*
 * Stand-in for the outside camera SDK's order pay state (an unpaid order has none); only the constants the app uses.
 */
package com.velravik.video.sdk.cloud.storage.constant;

public enum PayState {
    SUCCESS
}
