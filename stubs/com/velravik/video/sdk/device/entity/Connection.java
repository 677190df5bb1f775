/*
 * Stand-in for the outside camera SDK's link to a camera: the commands act on
 * the in-memory camera of com.velravik.video.sdk.StandinCloud, so what is set is read back; every command to an
 * offline camera fails with error -1, and the stand-in link never breaks. The camera's stream is its plain frame,
 * handed to the player as a VideoInfo; the camera sends no sound and plays the talk-back it gets on its speaker.
 * Results reach the handlers on the main looper.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.StandinCloud;
import com.velravik.video.sdk.device.constant.Orientation;
import com.velravik.video.sdk.device.constant.RecordAction;
import com.velravik.video.sdk.device.constant.RecordListGetType;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.GetAlarmInfoResult;
import com.velravik.video.sdk.device.result.GetDeviceDetailsResult;
import com.velravik.video.sdk.device.result.GetOrientaionResult;
import com.velravik.video.sdk.device.result.GetRecordListResult;
import com.velravik.video.sdk.device.result.GetRecordPlanResult;
import com.velravik.video.sdk.device.result.GetWifiInfoResult;
import com.velravik.video.sdk.device.result.SearchLanDeviceResult;
import com.velravik.video.sdk.device.result.StartLiveVideoResult;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.player.VelravikPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Connection {
    private static final int ERROR_OFFLINE = -1, ERROR_NO_RECORD = -2;

    public interface LiveAudioReceiver {
        void onReceiveAudio(byte[] data);
    }

    public interface OnConnectionErrorListener {
        void onConnectionError();
    }

    private final StandinCloud.Camera camera;
    private VelravikPlayer livePlayer;

    public Connection(String deviceId) {
        camera = StandinCloud.camera(deviceId);
    }

    public static void searchLanDevice(int requestId, DeviceType deviceType, DeviceResultHandler handler) {
        List<Device> devices = new ArrayList<>();
        devices.add(new Device(StandinCloud.LAN_CAMERA_ID, OnlineType.ONLINE, StandinCloud.LAN_CAMERA_IP));
        reply(handler, new SearchLanDeviceResult(requestId, devices), 0);
    }

    public void setOnConnectionErrorListener(OnConnectionErrorListener listener) {
    }

    public void startLiveVideo(int requestId, int channel, int quality, VelravikPlayer player, DeviceResultHandler handler) {
        VideoInfo info = StandinCloud.frame(quality, StandinCloud.LIVE_COLOR);
        if (send(handler, new StartLiveVideoResult(requestId, info))) {
            livePlayer = player;
            show(player, info);
        }
    }

    public void stopLiveVideo(int requestId, int channel, VelravikPlayer player, DeviceResultHandler handler) {
        if (send(handler, new DeviceResult(requestId, null))) {
            livePlayer = null;
        }
    }

    public void startLiveAudio(int requestId, int channel, DanaDevSession.AudioInfo audioInfo, VelravikPlayer player, DeviceResultHandler handler) {
        send(handler, new DeviceResult(requestId, null));
    }

    public void stopLiveAudio(int requestId, int channel, DeviceResultHandler handler) {
        send(handler, new DeviceResult(requestId, null));
    }

    public void setVideoQuality(int requestId, int channel, int quality, DeviceResultHandler handler) {
        if (send(handler, new DeviceResult(requestId, null))) {
            camera.videoQuality = quality;
            if (livePlayer != null) {
                show(livePlayer, StandinCloud.frame(quality, StandinCloud.LIVE_COLOR));
            }
        }
    }

    public void startTalkBack(int requestId, int channel, int audioCodec, int sampleRate, int sampleBit, int channelCount,
                              DanaDevSession.TalkBackInfo talkBackInfo, DeviceResultHandler handler) {
        send(handler, new DeviceResult(requestId, null));
    }

    public void stopTalkBack(int requestId, int channel, DeviceResultHandler handler) {
        send(handler, new DeviceResult(requestId, null));
    }

    /** The camera plays the sound on its speaker: the stand-in has none. */
    public void sendTalkBackData(int channel, byte[] data) {
    }

    public void getOrientation(int requestId, int channel, DeviceResultHandler handler) {
        send(handler, new GetOrientaionResult(requestId, camera.orientation));
    }

    public void setOrientation(int requestId, int channel, Orientation orientation, DeviceResultHandler handler) {
        if (send(handler, new DeviceResult(requestId, null))) {
            camera.orientation = orientation;
        }
    }

    public void getAlarmInfo(int requestId, int channel, DeviceResultHandler handler) {
        AlarmInfo alarmInfo = new AlarmInfo();
        alarmInfo.setMotionDetect(camera.getMotionDetect());
        alarmInfo.setSoundDetect(camera.soundDetect);
        send(handler, new GetAlarmInfoResult(requestId, alarmInfo));
    }

    public void setAlarmInfo(int requestId, int channel, AlarmInfo alarmInfo, DeviceResultHandler handler) {
        if (send(handler, new DeviceResult(requestId, null))) {
            camera.setMotionDetect(alarmInfo.getMotionDetect());
            camera.soundDetect = alarmInfo.getSoundDetect();
        }
    }

    public void getWifiInfo(int requestId, int channel, DeviceResultHandler handler) {
        send(handler, new GetWifiInfoResult(requestId, new WifiInfo(StandinCloud.WIFI_SSID)));
    }

    public void getDeviceDetail(int requestId, int channel, DeviceResultHandler handler) {
        long used = camera.online ? camera.sdUsed() : 0;
        send(handler, new GetDeviceDetailsResult(requestId, new DeviceDetails(StandinCloud.SD_CARD_SIZE, StandinCloud.SD_CARD_SIZE - used)));
    }

    public void getRecordPlan(int requestId, int channel, DeviceResultHandler handler) {
        send(handler, new GetRecordPlanResult(requestId, camera.plans()));
    }

    public void setRecordPlan(int requestId, int channel, RecordPlan recordPlan, DeviceResultHandler handler) {
        if (send(handler, new DeviceResult(requestId, null))) {
            camera.setPlan(recordPlan);
        }
    }

    /** Up to size recordings that start at startTime or later, oldest first. */
    public void getRecordList(int requestId, int channel, long startTime, RecordListGetType getType, int size, DeviceResultHandler handler) {
        List<RecordInfo> records = new ArrayList<>();
        for (RecordInfo record : camera.online ? camera.sdRecords() : Collections.<RecordInfo>emptyList()) {
            if (record.getStartTime() >= startTime && records.size() < size) {
                records.add(record);
            }
        }
        send(handler, new GetRecordListResult(requestId, records));
    }

    /** Plays the recording that holds startTime, or else the next one. */
    public void recordPlayByVideoRaw(int requestId, int channel, long startTime, VelravikPlayer videoPlayer, VelravikPlayer audioPlayer,
                                     DeviceResultHandler handler) {
        RecordInfo found = null;
        for (RecordInfo record : camera.online ? camera.sdRecords() : Collections.<RecordInfo>emptyList()) {
            if (found == null && record.getStartTime() + record.getLength() > startTime) {
                found = record;
            }
        }
        DeviceResult result = new DeviceResult(requestId, null);
        if (camera.online && found == null) {
            reply(handler, result, ERROR_NO_RECORD);
        } else if (send(handler, result)) {
            show(videoPlayer, StandinCloud.frame(camera.videoQuality, StandinCloud.SD_COLOR));
        }
    }

    public void recordAction(int requestId, int channel, RecordAction recordAction, DeviceResultHandler handler) {
        send(handler, new DeviceResult(requestId, null));
    }

    public void recordStop(int requestId, int channel, DeviceResultHandler handler) {
        send(handler, new DeviceResult(requestId, null));
    }

    /** Answers a command; false (and error -1) when the camera is offline. */
    private boolean send(DeviceResultHandler handler, DeviceResult result) {
        reply(handler, result, camera.online ? 0 : ERROR_OFFLINE);
        return camera.online;
    }

    private static void show(final VelravikPlayer player, final VideoInfo info) {
        if (player != null) {
            StandinCloud.post(() -> player.setVideoInfo(info));
        }
    }

    private static void reply(final DeviceResultHandler handler, final DeviceResult result, final int errorCode) {
        if (handler != null) {
            StandinCloud.post(() -> {
                if (errorCode == 0) {
                    handler.onSuccess(result);
                } else {
                    handler.onFailure(result, errorCode);
                }
            });
        }
    }
}
