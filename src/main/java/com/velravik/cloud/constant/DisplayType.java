package com.velravik.cloud.constant;

/**
 * The state a list screen shows: loading, empty, its items, or an error with a reload button.
 */
public enum DisplayType {
    Loading, Empty, Normal, Error
}
