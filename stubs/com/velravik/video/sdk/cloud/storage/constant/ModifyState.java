/*
 * Stand-in for the outside camera SDK's file modify state (a failed change has none); only the constants the app
 * uses.
 */
package com.velravik.video.sdk.cloud.storage.constant;

public enum ModifyState {
    MODIFY_SUCCESS
}
