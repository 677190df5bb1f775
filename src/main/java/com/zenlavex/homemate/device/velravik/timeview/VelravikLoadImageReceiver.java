/*
 * Forwards the msg_id string extra of each broadcast it receives to the callback given at
 * construction, so the listener learns which message's thumbnail is ready; registering the
 * receiver is left to its owner.
 */
package com.zenlavex.homemate.device.velravik.timeview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.homemate.device.velravik.secondstage.OnVelravikImageLoadCallBack;

/**
 * 接收告警录像缩略图已保存的广播（com.velravik.video.ACTION_UPDATE_RECORD_THUMB，extra msg_id）
 */
public class VelravikLoadImageReceiver extends BroadcastReceiver {
    private OnVelravikImageLoadCallBack mCallBack;

    public VelravikLoadImageReceiver(OnVelravikImageLoadCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null callback makes the receiver ignore broadcasts, and a broadcast without the extra
        // reaches the callback as null.
        if (mCallBack != null) {
            mCallBack.loadImageCallBack(intent.getStringExtra("msg_id"));
        }
    }
}
