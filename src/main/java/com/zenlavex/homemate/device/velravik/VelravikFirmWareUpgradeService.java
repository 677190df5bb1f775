/*
 * Runs a camera firmware upgrade in a started service and reports each stage to receivers by
 * broadcasting one reused intent. onStartCommand gets a RomUpdateManager rooted at external
 * storage and reads the RomCheckInfo extra, then starts the update with MRomUpdateCallback. The
 * callback copies each RomUpdateState into the intent and broadcasts it. After UPLOAD_COMPLETE, a
 * per-second countdown on mHandler runs, and if it runs out it broadcasts UPDATE_TIMEOUT. Success,
 * failure and onDestroy all clear the pending countdown messages.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.velravik.video.sdk.platform.entity.RomCheckInfo;
import com.zenlavex.homemate.device.velravik.romupgrade.ARomUpdateCallback;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateException;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateHandler;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateInfo.RomUpdateState;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateManager;
import com.zenlavex.homemate.device.velravik.romupgrade.RomUpdateService;

public class VelravikFirmWareUpgradeService extends Service {
    private static final String TAG = VelravikFirmWareUpgradeService.class.getSimpleName();

    private RomCheckInfo romInfo;
    private RomUpdateManager mUpdateManager;
    private MRomUpdateCallback globalMRomUpdateCallback;
    /**
     * One intent is reused for every broadcast, so its extras build up: later broadcasts still
     * carry the last countdown value and state.
     */
    private Intent upgradeIntent = new Intent(VelravikIntentKey.FIRMWARE_UPGRADE_ACTION);
    /**
     * 倒计时，1分钟
     */
    private int countdownTime = 60;
    private static final int COUNTDOWN = 1;

    /**
     * A Handler built without a Looper binds to the thread that creates the service, the main
     * thread, so countdown steps run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case COUNTDOWN:
                    // Post-decrement: starting at 60, the check sees 60 and stores 59, and so on;
                    // when it sees 0 the value becomes -1 and the timeout is sent, about 60
                    // seconds after the first step.
                    if (countdownTime-- > 0) {
                        mHandler.sendEmptyMessageDelayed(COUNTDOWN, 1000);
                        // The remaining seconds are only stored in the intent; receivers see them
                        // with the next broadcast.
                        upgradeIntent.putExtra(VelravikIntentKey.FIRMWARE_UPGRADE_PROGRESS_COUNTDOWN, countdownTime);
                    } else {
                        mHandler.removeMessages(COUNTDOWN);
                        upgradeIntent.putExtra(VelravikIntentKey.FIRMWARE_UPGRADE_PROGRESS,
                                RomUpdateState.UPDATE_TIMEOUT);
                        sendBroadcast(upgradeIntent);
                    }
                    break;
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts the service after killing it, and there is
        // nothing to resume then.
        if (intent != null) {
            try {
                mUpdateManager = RomUpdateService.getRomUpdateManager(this, Environment.getExternalStorageDirectory().getAbsolutePath());
                romInfo = (RomCheckInfo) intent.getSerializableExtra(VelravikIntentKey.ROMCHECKINFO_KEY);
                updateRomOperate();
            } catch (Exception e) {
                e.printStackTrace();
                upgradeIntent.putExtra(VelravikIntentKey.FIRMWARE_UPGRADE_PROGRESS,
                        RomUpdateState.UPDATE_TIMEOUT);
                sendBroadcast(upgradeIntent);
                stopSelf();
            }
        } else {
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateRomOperate() {
        // Created once and reused, so later start commands register the same callback object.
        if (globalMRomUpdateCallback == null) {
            globalMRomUpdateCallback = new MRomUpdateCallback();
        }
        boolean romUpdate = mUpdateManager.romUpdate(romInfo, globalMRomUpdateCallback);
        if (romUpdate) {
            RomUpdateInfo romUpdateInfo = mUpdateManager.getRomUpdateInfoByDeviceId(romInfo.getDeviceId());
            RomUpdateHandler handler = romUpdateInfo.handler;
            handler.cancel();
        }
    }

    public class MRomUpdateCallback extends ARomUpdateCallback {
        @Override
        public void onSuccess(String devId, RomUpdateState romUpdateState) {
            upgradeIntent.putExtra(VelravikIntentKey.FIRMWARE_UPGRADE_PROGRESS, romUpdateState);
            // Only UPLOAD_COMPLETE starts the countdown; any other success state is just
            // broadcast.
            if (romUpdateState == RomUpdateState.UPLOAD_COMPLETE) {
                mHandler.sendEmptyMessage(COUNTDOWN);
            } else if (romUpdateState == RomUpdateState.UPDATE_SUCCESS) {
                // Removes every pending COUNTDOWN message so no timeout follows a success.
                mHandler.removeCallbacksAndMessages(null);
                // stopSelf only asks for shutdown, so the broadcast just below still goes out.
                stopSelf();
            }
            sendBroadcast(upgradeIntent);
            Log.i(TAG, romUpdateState.toString());
        }

        @Override
        public void onProgress(String devId, RomUpdateState romUpdateState, long progress, long total) {
            upgradeIntent.putExtra(VelravikIntentKey.FIRMWARE_UPGRADE_PROGRESS, romUpdateState);
            sendBroadcast(upgradeIntent);
            Log.i(TAG, romUpdateState.toString());
        }

        @Override
        public void onFailure(String devId, RomUpdateState romUpdateState, RomUpdateException exception) {
            upgradeIntent.putExtra(VelravikIntentKey.FIRMWARE_UPGRADE_PROGRESS, romUpdateState);
            sendBroadcast(upgradeIntent);
            // Clears the countdown, so a failure is not followed later by a timeout broadcast.
            mHandler.removeCallbacksAndMessages(null);
            stopSelf();
            Log.i(TAG, romUpdateState.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a running countdown so a destroyed service sends no timeout broadcast.
        mHandler.removeCallbacksAndMessages(null);
        Log.i(TAG, TAG + "-destroy");
    }
}
