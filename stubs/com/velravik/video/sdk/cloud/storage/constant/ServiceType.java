/* Stand-in for the outside camera SDK's cloud service type. */
package com.velravik.video.sdk.cloud.storage.constant;

public enum ServiceType {
    ALL(0), IPCAM(1), DOORBELL(2), PUSH(3), PERSONAL_CLOUD_STORAGE(4);

    private final int num;

    ServiceType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
