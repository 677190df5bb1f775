/* Stand-in for the outside camera SDK's result of Connection.startLiveVideo. */
package com.velravik.video.sdk.device.result;

import com.velravik.video.sdk.device.entity.VideoInfo;

public class StartLiveVideoResult extends DeviceResult {
    private final VideoInfo videoInfo;

    public StartLiveVideoResult(int requestId, VideoInfo videoInfo) {
        super(requestId, null);
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
