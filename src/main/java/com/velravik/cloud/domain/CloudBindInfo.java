package com.velravik.cloud.domain;

import com.velravik.cloud.VelravikCloudModule;
import com.velravik.cloud.utils.HandlerUtils;
import com.velravik.video.sdk.cloud.storage.constant.CloudProductType;
import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.constant.DeviceType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.CloudDeviceInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;

import java.io.Serializable;

/**
 * A device and the cloud service bound to it, as one row of the service screens. Either part may
 * be missing: a service that no device has (device null), or a device with no service.
 */
public class CloudBindInfo implements Serializable {
    private static final long DAY = 24 * 3600 * 1000L;

    /** The user's service (UserCloudInfo id) and the order that bought it. */
    public String id;
    public String orderId;
    /** The package on sale that the service is of. */
    public String serviceId;
    public ServiceType serviceType;
    public String serviceName;
    public String deviceId;
    public String alias;
    public int channel = 1;
    /** Expiry time in ms. */
    public long expireTime;
    /** Length of the service in days. */
    public int timeLen;
    /** Storage space in GB. */
    public float spaceSize;
    public Country country;
    public CloudProductType cloudProductType;
    public DeviceType devictType;
    public boolean isCloudOpen;
    public boolean isHasService;
    public boolean isDeviceOnline;
    public boolean isSupport;

    public CloudBindInfo(CloudDeviceInfo device, UserCloudInfo cloudInfo) {
        if (device != null) {
            deviceId = device.getDeviceId();
            alias = VelravikCloudModule.getInstance().getDeviceName(deviceId);
            cloudProductType = device.getCloudProductType();
            devictType = device.getDeviceType();
            isSupport = device.isSupport();
            isDeviceOnline = device.isOnline();
            channel = HandlerUtils.getDeviceChannels(this);
        }
        if (cloudInfo != null) {
            serviceType = cloudInfo.getServiceType();
            if (cloudInfo.getId() != null) {
                id = cloudInfo.getId();
                orderId = cloudInfo.getOrderId();
                serviceName = cloudInfo.getServiceName();
                expireTime = cloudInfo.getExpireTime();
                timeLen = (int) ((cloudInfo.getExpireTime() - cloudInfo.getCreateTime()) / DAY);
                isHasService = true;
                isCloudOpen = expireTime > System.currentTimeMillis();
            }
        }
    }

    /**
     * Forgets the service, as after it is unbound from the device.
     */
    public void removeCloudInfo() {
        id = null;
        orderId = null;
        serviceId = null;
        serviceName = null;
        expireTime = 0;
        timeLen = 0;
        spaceSize = 0;
        isHasService = false;
        isCloudOpen = false;
    }
}
