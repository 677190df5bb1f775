/*
 * Called from TimeLineView, which passes its current mTime to onPlayVideo.
 */
package com.zenlavex.homemate.device.velravik.timeview;

/**
 * 时间轴控制播放：从当天0点起的毫秒数开始播放，或者停在两段录像之间
 */
public interface OnControllListener {
    void onPlayVideo(long startTime);

    void onStopVideo();
}
