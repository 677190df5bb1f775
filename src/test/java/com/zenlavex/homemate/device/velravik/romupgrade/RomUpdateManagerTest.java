/*
 * Registers a receiver for FIRMWARE_UPGRADE_ACTION and starts VelravikFirmWareUpgradeService with
 * an empty intent. It then checks the progress extra of the first broadcast.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.IntentFilter;

import com.zenlavex.homemate.device.velravik.VelravikFirmWareUpgradeService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The firmware upgrade's error path: the service reports a start it cannot run as a timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class RomUpdateManagerTest {

    @Test
    public void theServiceReportsAStartItCannotRunAsATimeout() {
        final List<Intent> broadcasts = new ArrayList<>();
        // The receiver is registered before the service starts so no broadcast can be missed.
        RuntimeEnvironment.getApplication().registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("FIRMWARE_UPGRADE_ACTION"));
        // Start id 1 with flags 0 and an intent without extras; create runs before startCommand,
        // as in a real service lifecycle.
        Robolectric.buildService(VelravikFirmWareUpgradeService.class, new Intent()).create().startCommand(0, 1);
        // Broadcasts are delivered on the main looper, so it is idled before the list is read;
        // with none delivered, get(0) would throw IndexOutOfBoundsException.
        ShadowLooper.idleMainLooper();
        assertEquals(RomUpdateInfo.RomUpdateState.UPDATE_TIMEOUT, broadcasts.get(0).getSerializableExtra("FIRMWARE_UPGRADE_PROGRESS"));
    }
}
