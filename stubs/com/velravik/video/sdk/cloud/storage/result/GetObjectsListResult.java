/* Stand-in for the outside camera SDK's result of VelravikCloud.getObjectsList. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;

import java.util.List;

public class GetObjectsListResult extends PlatformResult {
    private final List<FileObject> fileObjectList;

    public GetObjectsListResult(int requestId, List<FileObject> fileObjectList) {
        super(requestId, PlatformCmd.getObjectsList);
        this.fileObjectList = fileObjectList;
    }

    public List<FileObject> getFileObjectList() {
        return fileObjectList;
    }
}
