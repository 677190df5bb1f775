/*
 * Stand-in for the outside camera SDK's frame grabber for alarm thumbnails: it
 * finds the camera's cloud recording that holds the message's time and, once the cloud answers (200 ms), sends its
 * frames, one a second from that time as the plain frames that jni.Decoder reads, on a worker thread until the listener returns true, the recording ends
 * or the playback is stopped. With no such recording it answers null and sends nothing.
 */
package com.velravik.video.sdk.cloudplayer;

import com.velravik.video.comm.entity.PushMsg;
import com.velravik.video.jni.CloudPlayback;
import com.velravik.video.sdk.StandinCloud;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecord;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordObtainFramesListener;
import com.velravik.video.sdk.device.entity.VideoInfo;

import java.nio.ByteBuffer;

public class CloudRecordObtainFramesUtil {
    public CloudRecordPlayback obtainRecordPictureByTimeStampFromPushMsg(final String requestId, CloudRecordStorageType storageType,
                                                                        String deviceId, final int channel, PushMsg pushMsg,
                                                                        final OnCloudRecordObtainFramesListener listener) {
        final long time = pushMsg.getCreateTime();
        CloudRecord found = null;
        for (CloudRecord record : StandinCloud.camera(deviceId).cloudRecords()) {
            if (record.getStartTime() <= time && time < record.getStartTime() + record.getLength()) {
                found = record;
            }
        }
        if (found == null) {
            return null;
        }
        final long endTime = found.getStartTime() + found.getLength();
        final CloudRecordPlayback playback = new CloudRecordPlayback();
        playback.running = true;
        new Thread("velravik-cloud-frames") {
            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    playback.running = false;
                }
                VideoInfo info = StandinCloud.frame(30, StandinCloud.CLOUD_COLOR);
                for (long t = time; playback.running && t < endTime; t += 1000) {
                    CloudPlayback.RecordFrameData frame = new CloudPlayback.RecordFrameData();
                    frame.channel = channel;
                    frame.format = 1;
                    frame.timeStamp = t;
                    frame.isKeyFrame = true;
                    frame.data = ByteBuffer.allocate(12).putInt(info.width).putInt(info.height).putInt(info.color).array();
                    if (listener.onObtainFrameDatasCallback(requestId, frame)) {
                        break;
                    }
                }
                playback.running = false;
            }
        }.start();
        return playback;
    }
}
