/*
 * A single method that takes the msgId the saved image belongs to.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

/**
 * 告警录像缩略图保存完成的回调
 */
public interface OnVelravikImageLoadCallBack {
    void loadImageCallBack(String msgId);
}
