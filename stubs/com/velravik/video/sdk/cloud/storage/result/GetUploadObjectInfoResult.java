/* Stand-in for the outside camera SDK's result of VelravikCloud.getUploadObjectInfo. */
package com.velravik.video.sdk.cloud.storage.result;

import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.platform.base.PlatformResult;

import java.util.List;

public class GetUploadObjectInfoResult extends PlatformResult {
    private final List<FileObjectInfo> fileObjectInfos;

    public GetUploadObjectInfoResult(int requestId, List<FileObjectInfo> fileObjectInfos) {
        super(requestId, null);
        this.fileObjectInfos = fileObjectInfos;
    }

    public List<FileObjectInfo> getFileObjectInfos() {
        return fileObjectInfos;
    }
}
