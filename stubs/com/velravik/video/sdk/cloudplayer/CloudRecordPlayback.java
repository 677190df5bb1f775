/*
 * Stand-in for the outside camera SDK's cloud record player: it hands the
 * recording's plain frame to the player and ends the playback when the recorded time from the ticket's start has
 * played (a pause holds the clock). It also serves CloudRecordObtainFramesUtil's frame grabs, which have no player.
 * The callbacks come on the main looper.
 */
package com.velravik.video.sdk.cloudplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.velravik.video.sdk.StandinCloud;
import com.velravik.video.sdk.cloud.storage.constant.CloudRecordStorageType;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlaybackStateListener;
import com.velravik.video.sdk.player.VelravikPlayer;

public class CloudRecordPlayback {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            running = false;
            if (listener != null) {
                listener.onPlaybackEnd();
            }
        }
    };
    private OnCloudRecordPlaybackStateListener listener;
    private long remaining;
    private long resumedAt;
    volatile boolean running;

    public void playVideoRawByCloudRecordPlayInfo(CloudRecordStorageType storageType, CloudRecordPlayInfo info,
                                                  final VelravikPlayer videoPlayer, VelravikPlayer audioPlayer,
                                                  final OnCloudRecordPlaybackStateListener listener) {
        stop();
        this.listener = listener;
        if (info == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onPlaybackError();
                    }
                }
            });
            return;
        }
        running = true;
        remaining = Math.max(0, info.endTime - info.startTime);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (running && videoPlayer != null) {
                    videoPlayer.setVideoInfo(StandinCloud.frame(60, StandinCloud.CLOUD_COLOR));
                }
            }
        });
        resume();
    }

    public void pause() {
        if (running) {
            handler.removeCallbacks(end);
            remaining = Math.max(0, remaining - (SystemClock.uptimeMillis() - resumedAt));
        }
    }

    public void resume() {
        if (running) {
            handler.removeCallbacks(end);
            resumedAt = SystemClock.uptimeMillis();
            handler.postDelayed(end, remaining);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(end);
    }
}
