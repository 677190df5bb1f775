package com.velravik.cloud.constant;

/**
 * The devices the hosting app has, which decide how the dashboard lays out its panels.
 */
public enum SupportType {
    ALL, DOORBELL, IPCAM
}
