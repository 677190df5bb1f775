/* Stand-in for the outside camera SDK's order currency. */
package com.velravik.video.sdk.cloud.storage.constant;

public enum Currency {
    RMB("RMB"), USD("USD");

    private final String name;

    Currency(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
