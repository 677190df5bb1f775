/* Stand-in for the outside camera SDK's camera details (SD-card sizes in bytes). */
package com.velravik.video.sdk.device.entity;

public class DeviceDetails {
    private final long sdcardSize;
    private final long sdcardFree;

    public DeviceDetails(long sdcardSize, long sdcardFree) {
        this.sdcardSize = sdcardSize;
        this.sdcardFree = sdcardFree;
    }

    public long getSdcardSize() {
        return sdcardSize;
    }

    public long getSdcardFree() {
        return sdcardFree;
    }
}
