/* Stand-in for the outside camera SDK's app type given at login; only the constants the app uses. */
package com.velravik.video.comm.entity;

public enum AppType {
    ANDROID
}
