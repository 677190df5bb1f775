/*
 * Opens the one-key panel with the phone on the hub's LAN and taps the first key. It picks the
 * first item in the alert dialog that appears. The test checks the first entry of the cmd 28
 * request's remoteBindList, then waits for the key's label to show the scene.
 */
package com.zenlavex.homemate.device.manage.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.device.DeviceTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A one-key panel's key is bound to a scene (remote bind, cmd 28) and then shows the scene.
 */
public class DeviceSetOneKeySceneActivityTest extends DeviceTestBase {

    /** Remote binds go to the hub itself. */
    @Override
    protected boolean onHubLan() {
        return true;
    }

    @Test
    public void keyIsBoundToTheChosenScene() {
        DeviceSetOneKeySceneActivity panel = openDevice("One-key panel", DeviceSetOneKeySceneActivity.class);
        TextView sceneText = (TextView) panel.findViewById(R.id.panel_tv2);
        // Before binding, the key's label shows the not-bound text.
        assertEquals(panel.getString(R.string.panel_key_not_bound), sceneText.getText().toString());

        panel.findViewById(R.id.panel_v1).performClick();
        // The first item in the latest alert dialog is expected to be the Home scene.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        JsonObject bind = next(28, 0).getAsJsonArray("remoteBindList").get(0).getAsJsonObject();
        assertEquals("dev-key1", bind.get("deviceId").getAsString());
        assertEquals(1, bind.get("keyNo").getAsInt());
        assertEquals("scene control", bind.get("order").getAsString());
        assertEquals("scene-home", bind.get("bindedDeviceId").getAsString());
        // The label changes only after the bind completes, so it is polled.
        StartApp.runUntil(() -> "Home".equals(sceneText.getText().toString()));
    }
}
