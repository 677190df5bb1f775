/* Stand-in for the outside camera SDK's free trial package. */
package com.velravik.video.sdk.cloud.storage.entity;

import java.io.Serializable;
import java.util.List;

public class FreeServiceInfo implements Serializable {
    private final String packageId;
    private final List<FreeService> freeServices;

    public FreeServiceInfo(String packageId, List<FreeService> freeServices) {
        this.packageId = packageId;
        this.freeServices = freeServices;
    }

    public String getPackageId() {
        return packageId;
    }

    public List<FreeService> getFreeServices() {
        return freeServices;
    }
}
