/* Stand-in for the outside camera SDK's free service in the trial package. */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;

import java.io.Serializable;

public class FreeService implements Serializable {
    private final ServiceType serviceType;
    private final int num;
    private final int spaceSize;

    public FreeService(ServiceType serviceType, int num, int spaceSize) {
        this.serviceType = serviceType;
        this.num = num;
        this.spaceSize = spaceSize;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public int getNum() {
        return num;
    }

    public int getSpaceSize() {
        return spaceSize;
    }
}
