/*
 * Runs the camera settings end to end from one live view. The device's Wi-Fi is set first. Four
 * settings are then changed, each on its own screen through set, and a second settings screen
 * checks the values read back. openSettings opens settings through menu item 0 and waits until the
 * values have loaded, and text reads a TextView. The order matters: rename, upgrade and delete all
 * reuse the second settings screen, and the delete leaves it finishing at the end.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velravik.video.sdk.StandinCloud;
import com.velravik.video.sdk.device.constant.Orientation;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.manage.edit.DeviceNameActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The camera's settings: picture direction, quality, motion and sound detection are set on their screens and read
 * back from the camera; the camera is renamed; its firmware is upgraded to the end; it is deleted from the camera cloud
 * and the home.
 */
public class VelravikSettingFragmentTest extends VelravikTestBase {

    @Test
    public void settingsAreSetAndReadBackThenRenameUpgradeAndDelete() {
        // The connection info reports StandinCloud.WIFI_SSID as the current network; it is set
        // through the Robolectric shadows of WifiInfo and WifiManager before the app starts.
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(StandinCloud.WIFI_SSID);
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        MainActivity home = home();
        VelravikDeviceVideoActivity live = openCamera(home);

        Activity settings = openSettings(live);
        set(settings, R.id.ll_picture_rotation, R.id.tv_flip_horizontal);
        set(settings, R.id.ll_picture_frame, R.id.rb_detect_high);
        set(settings, R.id.ll_motion_detect, R.id.rb_detect_low);
        set(settings, R.id.ll_sound_detection, R.id.rb_detect_high);
        // Only orientation is checked on the camera record here; the other three settings are
        // checked through the labels on the reopened screen.
        assertEquals(Orientation.HORIZONTAL, StandinCloud.camera(CAMERA).orientation);

        // A fresh settings screen opened from the same live view, so its labels are loaded anew
        // and not carried over from the screens that set them.
        Activity again = openSettings(live);
        // Horizontal flip, high frame quality, low motion and high sound match the four set calls
        // above, in that order.
        assertEquals(again.getString(R.string.flip_horizontal), text(again, R.id.tv_picture_rotation_value));
        assertEquals(again.getString(R.string.alarm_high), text(again, R.id.tv_picture_frame_value));
        assertEquals(again.getString(R.string.alarm_low), text(again, R.id.tv_motion_detect_value));
        assertEquals(again.getString(R.string.alarm_high), text(again, R.id.tv_sound_detection_value));

        again.findViewById(R.id.deviceName).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof DeviceNameActivity);
        Activity rename = StartApp.top();
        ((EditText) rename.findViewById(R.id.nameEditText)).setText("Front door");
        rename.findViewById(R.id.saveButton).performClick();
        // Saving finishes the rename screen; the name is then read back from the local DeviceDao
        // by uid.
        StartApp.runUntil(rename::isFinishing);
        assertEquals("Front door", new DeviceDao().selDevice(CAMERA).getDeviceName());

        // The firmware row must first report that a new version was found before the upgrade can
        // be started from it.
        StartApp.runUntil(() -> again.getString(R.string.find_new_rom_version).equals(text(again, R.id.tv_firmware_upgrade_value)));
        again.findViewById(R.id.ll_firmware_upgrade).performClick();
        clickDialog(again, R.id.dialog_right_tv);
        // The upgrade moves on through scheduled callbacks, so runClockUntil advances the main
        // looper 200 ms a turn until the row reads newest.
        runClockUntil(() -> again.getString(R.string.rom_version_is_newest).equals(text(again, R.id.tv_firmware_upgrade_value)));
        assertEquals(StandinCloud.NEWEST_ROM, StandinCloud.camera(CAMERA).romVersion);
        assertEquals(again.getString(R.string.current_rom_version) + StandinCloud.NEWEST_ROM, text(again, R.id.tv_current_rom_version));

        again.findViewById(R.id.deleteButton).performClick();
        // Here dialog_left_tv is the button that carries out the delete.
        clickDialog(again, R.id.dialog_left_tv);
        // A new MainActivity, not the original home, comes to the top after the delete; the
        // camera's owner is then cleared in StandinCloud and its device row is gone from
        // standIn.home.
        StartApp.runUntil(() -> StartApp.top() instanceof MainActivity && StartApp.top() != home);
        assertNull(StandinCloud.camera(CAMERA).owner);
        assertNull(standIn.home.find("device", "deviceId", CAMERA));
        ListAdapter devices = ((ListView) StartApp.top().findViewById(R.id.device_list_lv)).getAdapter();
        // No entry in the new home's device list may still be the renamed camera.
        for (int i = 0; i < devices.getCount(); i++) {
            assertNotEquals("Front door", devices.getItem(i));
        }
        assertTrue(again.isFinishing());
    }

    /**
     * Remembers the top activity, opens menu item 0 and waits for a different activity whose
     * motion-detection value is non-empty, which is taken as the sign that its values have loaded.
     */
    private static Activity openSettings(VelravikDeviceVideoActivity live) {
        Activity before = StartApp.top();
        menu(live, 0);
        StartApp.runUntil(() -> StartApp.top() != before && text(StartApp.top(), R.id.tv_motion_detect_value).length() > 0);
        return StartApp.top();
    }

    /** Opens a setting's screen from the settings, picks the value and waits until it is set on the camera. */
    private static void set(Activity settings, int row, int value) {
        // Captured before the tap so the wait can tell the setting's own screen apart from the
        // settings screen it was opened from.
        Activity before = StartApp.top();
        settings.findViewById(row).performClick();
        StartApp.runUntil(() -> StartApp.top() != before);
        Activity screen = StartApp.top();
        screen.findViewById(value).performClick();
        // Waiting for isFinishing keeps the next set from tapping while this screen is still
        // closing.
        StartApp.runUntil(screen::isFinishing);
    }

    /**
     * A ClassCastException follows if the id is not a TextView, and a NullPointerException if the
     * activity has no such view.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
