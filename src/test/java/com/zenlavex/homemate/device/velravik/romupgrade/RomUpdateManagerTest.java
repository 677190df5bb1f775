package com.zenlavex.homemate.device.velravik.romupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;

import com.velravik.video.sdk.StandinCloud;
import com.velravik.video.sdk.platform.entity.RomCheckInfo;
import com.zenlavex.homemate.device.velravik.VelravikFirmWareUpgradeService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The firmware upgrade's error paths: a firmware file whose MD5 does not match fails the download (and the device can
 * be started again), a device is upgraded once at a time, and the service reports a start it cannot run as a timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class RomUpdateManagerTest {

    @Test
    public void aFileWithTheWrongMd5FailsTheDownloadAndADeviceRunsOnce() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rom");
        RomUpdateManager manager = new RomUpdateManager(RuntimeEnvironment.getApplication(), "user", dir.getPath());
        RomCheckInfo romCheckInfo = new RomCheckInfo("camera", "1.0.0", true, StandinCloud.NEWEST_ROM, "",
                StandinCloud.romFile().toURI().toString(), "0123456789abcdef0123456789abcdef");
        final List<RomUpdateInfo.RomUpdateState> failures = new ArrayList<>();
        ARomUpdateCallback callback = new ARomUpdateCallback() {
            @Override
            public void onSuccess(String devId, RomUpdateInfo.RomUpdateState romUpdateState) {
            }

            @Override
            public void onProgress(String devId, RomUpdateInfo.RomUpdateState romUpdateState, long progress, long total) {
            }

            @Override
            public void onFailure(String devId, RomUpdateInfo.RomUpdateState romUpdateState, RomUpdateException exception) {
                failures.add(romUpdateState);
            }
        };
        assertFalse(manager.romUpdate(romCheckInfo, callback));
        assertTrue(manager.romUpdate(romCheckInfo, callback));
        long end = System.currentTimeMillis() + 30000;
        while (failures.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(RomUpdateInfo.RomUpdateState.DOWNLOAD_FAIL, failures.get(0));
        assertFalse(manager.romUpdate(romCheckInfo, callback));
        manager.stopAllRomUpdate();
    }

    @Test
    public void theServiceReportsAStartItCannotRunAsATimeout() {
        final List<Intent> broadcasts = new ArrayList<>();
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("FIRMWARE_UPGRADE_ACTION"));
        Robolectric.buildService(VelravikFirmWareUpgradeService.class, new Intent()).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(RomUpdateInfo.RomUpdateState.UPDATE_TIMEOUT, broadcasts.get(0).getSerializableExtra("FIRMWARE_UPGRADE_PROGRESS"));
    }
}
