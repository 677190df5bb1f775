/* Stand-in for the outside camera SDK's result of VelravikCloud.objectAdd. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.platform.base.PlatformResult;

public class ObjectAddResult extends PlatformResult {
    private final String id;

    public ObjectAddResult(int requestId, String id) {
        super(requestId, null);
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
