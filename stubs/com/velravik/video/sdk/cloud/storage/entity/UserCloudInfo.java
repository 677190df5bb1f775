/*
 * Stand-in for the outside camera SDK's cloud service of the user (times in ms; an entry for a device with no
 * service has no id).
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.UseType;

import java.io.Serializable;

public class UserCloudInfo implements Serializable {
    private final String id;
    private final String orderId;
    private final ServiceType serviceType;
    private final String serviceName;
    private final long createTime;
    private final long expireTime;
    private final String deviceId;
    private final UseType useType;

    public UserCloudInfo(String id, String orderId, ServiceType serviceType, String serviceName, long createTime, long expireTime, String deviceId, UseType useType) {
        this.id = id;
        this.orderId = orderId;
        this.serviceType = serviceType;
        this.serviceName = serviceName;
        this.createTime = createTime;
        this.expireTime = expireTime;
        this.deviceId = deviceId;
        this.useType = useType;
    }

    public String getId() {
        return id;
    }

    public String getOrderId() {
        return orderId;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public UseType getUseType() {
        return useType;
    }
}
