/*
 * Holds the list by reference and answers four lookups, one per service type, through one private
 * linear search.
 */
package com.velravik.cloud.domain;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.StatisticalCloudInfo;

import java.util.List;

/**
 * Picks each service type's statistics out of a statistics list; a type the list lacks counts as
 * not opened.
 */
public class StatisticalHelper {
    private final List<StatisticalCloudInfo> infos;

    public StatisticalHelper(List<StatisticalCloudInfo> infos) {
        this.infos = infos;
    }

    public StatisticalCloudInfo getPersonalSpaceInfo() {
        return get(ServiceType.PERSONAL_CLOUD_STORAGE);
    }

    public StatisticalCloudInfo getPushServiceInfo() {
        return get(ServiceType.PUSH);
    }

    public StatisticalCloudInfo getDoorbellServiceInfo() {
        return get(ServiceType.DOORBELL);
    }

    public StatisticalCloudInfo getIpcamServiceInfo() {
        return get(ServiceType.IPCAM);
    }

    /**
     * Returns the first entry whose type is the same enum constant, so later duplicates are
     * ignored. A null list or a missing type gives a fresh entry of that type with null and zeros,
     * so the result is never null.
     */
    private StatisticalCloudInfo get(ServiceType type) {
        if (infos != null) {
            for (StatisticalCloudInfo info : infos) {
                if (info.getServiceType() == type) {
                    return info;
                }
            }
        }
        return new StatisticalCloudInfo(type, null, 0, 0, 0, 0);
    }
}
