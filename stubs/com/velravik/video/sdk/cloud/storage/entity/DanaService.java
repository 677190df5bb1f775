/* Stand-in for the outside camera SDK's cloud service on sale. */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;

import java.io.Serializable;

public class DanaService implements Serializable {
    private final String serviceId;
    private final String serviceName;
    private final ServiceType serviceType;
    private final ServiceRecordType serviceRecordType;

    public DanaService(String serviceId, String serviceName, ServiceType serviceType, ServiceRecordType serviceRecordType) {
        this.serviceId = serviceId;
        this.serviceName = serviceName;
        this.serviceType = serviceType;
        this.serviceRecordType = serviceRecordType;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public ServiceRecordType getServiceRecordType() {
        return serviceRecordType;
    }
}
