/* Stand-in for the outside camera SDK's frame-grab callback: return true to stop the frames. */
package com.velravik.video.sdk.cloudplayer.listener;

import com.velravik.video.jni.CloudPlayback;

public interface OnCloudRecordObtainFramesListener {
    void onObtainFailed(String requestId);

    boolean onObtainFrameDatasCallback(String requestId, CloudPlayback.RecordFrameData recordFrameData);
}
