/*
 * Seeds the update description with version 2 and an English message, waits for the home to show
 * that message in a two-button dialog, and clicks the dialog's right button. It then idles the
 * main looper and polls started activities until an install intent appears. Finally it checks the
 * downloaded file, the cached download-finished flag and the final notification text.
 */
package com.zenlavex.homemate.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.device.DeviceTestBase;
import com.zenlavex.homemate.sharedPreferences.AppDownloadCache;
import com.zenlavex.homemate.view.custom.DialogFragmentTwoButton;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home offers the newer version that the update address describes; "update now" downloads
 * its package with a notification and then asks to install it.
 */
public class ZenlavexUpdateAgentTest extends DeviceTestBase {

    /**
     * Adds a version and its English message to the server's app-update description; the dialog
     * must show this message and the file name must start with this version.
     */
    @Override
    protected void seed() {
        standIn.home.appUpdate().addProperty("version", 2);
        standIn.home.appUpdate().addProperty("message_en", "Faster controls");
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        // The dialog fragment is added some time after the home opens, and a DialogFragment has no
        // Dialog until it has created one, so the test waits for each in turn.
        StartApp.runUntil(() -> tipsDialog(home) != null);
        DialogFragmentTwoButton tips = tipsDialog(home);
        StartApp.runUntil(() -> tips.getDialog() != null);
        assertEquals("Faster controls", ((TextView) tips.getDialog().findViewById(R.id.dialog_content_tv)).getText().toString());

        // Clicking the right button is the only action that starts the download; everything after
        // it only waits and checks.
        tips.getDialog().findViewById(R.id.dialog_right_tv).performClick();
        Application application = RuntimeEnvironment.getApplication();
        Intent install = null;
        // Each pass runs the main looper's pending work, takes the next started activity and
        // sleeps 20 ms so other threads can progress. Started activities that are not ACTION_VIEW
        // are skipped, and the test fails once 60 seconds have passed.
        long end = System.currentTimeMillis() + 60000;
        while (install == null || !Intent.ACTION_VIEW.equals(install.getAction())) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            install = shadowOf(application).getNextStartedActivity();
            Thread.sleep(20);
        }
        // A VIEW intent with the APK MIME type asks the system to install the file at its data
        // URI, whose path is the downloaded file.
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // For example, "2_" plus the rest of the name for version 2; the length must be exactly
        // 262144 bytes, so a partial download fails here.
        assertTrue(apk.getName().startsWith("2_"));
        assertEquals(262144, apk.length());
        assertTrue(AppDownloadCache.getFinish(application));
        NotificationManager manager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download notification is posted under the id R.id.progressBar, and its last text
        // must be the download-finished string.
        Notification notification = shadowOf(manager).getNotification(R.id.progressBar);
        assertEquals(application.getString(R.string.about_update_download_finish),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    /**
     * Returns the first DialogFragmentTwoButton among the home's framework fragments, or null
     * while none is added; any two-button dialog matches, not only the update one.
     */
    private static DialogFragmentTwoButton tipsDialog(MainActivity home) {
        for (Fragment fragment : home.getFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragmentTwoButton) {
                return (DialogFragmentTwoButton) fragment;
            }
        }
        return null;
    }
}
