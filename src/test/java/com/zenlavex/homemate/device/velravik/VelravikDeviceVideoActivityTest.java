/*
 * Drives one end-to-end scenario through the camera's live view; VelravikTestBase has already
 * reset standIn and the camera record in StandinCloud before the run. The test adds a bind row,
 * logs in through home() and opens the live view with openCamera. It then uses the quality popup,
 * the screenshot button and the title-bar menu in turn, checking each effect on StandinCloud's
 * camera record, the screenshot folder and the family list. Last, it reopens the camera from the
 * same home to see what carried over.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velravik.video.sdk.StandinCloud;
import com.velravik.video.sdk.platform.entity.Session;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.logcat.LogcatHelper;
import com.zenlavex.homemate.user.family.FamilyActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The home opens the camera's live view, which logs in to the camera cloud with the server's token (cmd 148) and
 * plays; the quality chosen is used again the next time, a screenshot is written, and family share lists the users
 * the camera is shared with (cmd 198). The app starts at the first screen, after the SD card is mounted, as on a phone.
 */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VelravikDeviceVideoActivityTest extends VelravikTestBase {

    @Test
    public void liveViewKeepsQualityTakesScreenshotAndListsShareUsers() {
        JsonObject guestBind = new JsonObject();
        guestBind.addProperty("bindId", "bind-guest-camera");
        guestBind.addProperty("userId", "user0002");
        guestBind.addProperty("uid", CAMERA);
        guestBind.addProperty("userType", 1);
        guestBind.addProperty("delFlag", 0);
        standIn.home.rows("userGatewayBind").add(guestBind);
        MainActivity home = home();
        VelravikDeviceVideoActivity live = openCamera(home);
        // Exactly one cmd 148 request reached the server during the camera-cloud login, and the
        // SDK session then holds the demo user's id.
        assertEquals(1, standIn.count(148));
        assertEquals(USER_ID, Session.getSession().getUserId());
        // The check treats a BitmapDrawable background on gl_sv as a frame having been drawn.
        assertTrue(live.findViewById(R.id.gl_sv).getBackground() instanceof BitmapDrawable);

        live.findViewById(R.id.definition).performClick();
        // The Robolectric application shadow hands back only the most recently shown popup, so it
        // must be read straight after the tap that opens it.
        PopupWindow qualityPopup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        qualityPopup.getContentView().findViewById(R.id.definitionHigh).performClick();
        TextView definition = (TextView) live.findViewById(R.id.definition);
        // The label changes asynchronously, so the loop waits for the high-quality string before
        // the camera's videoQuality is compared with 90.
        StartApp.runUntil(() -> live.getString(R.string.ys_definition_high).equals(definition.getText().toString()));
        assertEquals(90, StandinCloud.camera(CAMERA).videoQuality);

        // The folder is whatever LogcatHelper reports; the filter counts only names that start
        // with HomeMate_ and end with .png, and one tap must leave exactly one such non-empty
        // file.
        File shots = new File(LogcatHelper.getInstance(live).getDir(live));
        live.findViewById(R.id.tv_photo).performClick();
        File[] pngs = shots.listFiles((dir, name) -> name.startsWith("HomeMate_") && name.endsWith(".png"));
        assertEquals(1, pngs.length);
        assertTrue(pngs[0].length() > 0);

        ((NavigationBar) live.findViewById(R.id.titleBar)).getRightImageView().performClick();
        // As in VelravikTestBase.menu, child 1 of this popup is family share.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof FamilyActivity);
        ListView family = (ListView) StartApp.top().findViewById(R.id.lv_family);
        assertEquals("guest@home.local", family.getAdapter().getItem(0));

        // The second open comes from the same home: the label must still read high quality, and
        // the surface bitmap must be 1280 pixels wide.
        VelravikDeviceVideoActivity again = openCamera(home);
        assertEquals(live.getString(R.string.ys_definition_high), ((TextView) again.findViewById(R.id.definition)).getText().toString());
        assertEquals(1280, ((BitmapDrawable) again.findViewById(R.id.gl_sv).getBackground()).getBitmap().getWidth());
    }
}
