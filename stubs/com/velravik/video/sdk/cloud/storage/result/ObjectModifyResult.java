/* Stand-in for the outside camera SDK's result of VelravikCloud.objectModify. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.constant.ModifyState;
import com.velravik.video.sdk.platform.base.PlatformResult;

import java.util.Map;

public class ObjectModifyResult extends PlatformResult {
    private final Map<String, ModifyState> modifyStateMap;

    public ObjectModifyResult(int requestId, Map<String, ModifyState> modifyStateMap) {
        super(requestId, null);
        this.modifyStateMap = modifyStateMap;
    }

    public Map<String, ModifyState> getModifyStateMap() {
        return modifyStateMap;
    }
}
