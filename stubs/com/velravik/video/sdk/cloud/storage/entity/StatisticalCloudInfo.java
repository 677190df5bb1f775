/*
 * Stand-in for the outside camera SDK's statistics of one service type (space in GB, used space in bytes; a type not
 * open has no state).
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.ServiceState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;

import java.io.Serializable;

public class StatisticalCloudInfo implements Serializable {
    private final ServiceType serviceType;
    private final ServiceState serviceState;
    private final int spaceSize;
    private final float usedSpaceSize;
    private final int num;
    private final int usedNum;

    public StatisticalCloudInfo(ServiceType serviceType, ServiceState serviceState, int spaceSize, float usedSpaceSize, int num, int usedNum) {
        this.serviceType = serviceType;
        this.serviceState = serviceState;
        this.spaceSize = spaceSize;
        this.usedSpaceSize = usedSpaceSize;
        this.num = num;
        this.usedNum = usedNum;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public ServiceState getServiceState() {
        return serviceState;
    }

    public int getSpaceSize() {
        return spaceSize;
    }

    public float getUsedSpaceSize() {
        return usedSpaceSize;
    }

    public int getNum() {
        return num;
    }

    public int getUsedNum() {
        return usedNum;
    }
}
