/* Stand-in for the outside camera SDK's upload slot of a cloud file. */
package com.velravik.video.sdk.cloud.storage.entity;

import java.io.Serializable;

public class FileObjectInfo implements Serializable {
    private final String cloudFileName;
    private final String hostName;
    private final String sitePath;

    public FileObjectInfo(String cloudFileName, String hostName, String sitePath) {
        this.cloudFileName = cloudFileName;
        this.hostName = hostName;
        this.sitePath = sitePath;
    }

    public String getCloudFileName() {
        return cloudFileName;
    }

    public String getHostName() {
        return hostName;
    }

    public String getSitePath() {
        return sitePath;
    }
}
