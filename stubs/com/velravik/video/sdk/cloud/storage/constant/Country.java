/* Stand-in for the outside camera SDK's order country. */
package com.velravik.video.sdk.cloud.storage.constant;

public enum Country {
    CHINA("CN"), USA("US");

    private final String abbr;

    Country(String abbr) {
        this.abbr = abbr;
    }

    public String getAbbr() {
        return abbr;
    }
}
