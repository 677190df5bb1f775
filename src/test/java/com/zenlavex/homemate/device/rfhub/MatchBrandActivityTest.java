package com.zenlavex.homemate.device.rfhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonObject;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.device.DeviceTestBase;
import com.zenlavex.homemate.device.manage.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.ClickUtil;
import com.zenlavex.homemate.view.custom.NoScrollViewPager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Picking a brand on the RF hub creates its child device, the pairing test controls it, the
 * operate screen sends on, stop and off, and the child's push reminder switches off.
 */
public class MatchBrandActivityTest extends DeviceTestBase {

    @Test
    public void brandCreatesTheDevicePairingTestsItAndItOperates() {
        MatchBrandActivity match = openDevice("RF hub", MatchBrandActivity.class);
        RecyclerView brands = (RecyclerView) match.findViewById(R.id.brand_list_rv);
        // The list's rows appear after layout, so the test waits until the first view holder
        // exists.
        StartApp.runUntil(() -> brands.findViewHolderForAdapterPosition(0) != null);
        brands.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deviceBrandTextView).performClick();
        JsonObject create = next(115, 0);
        assertEquals("rfhub0000001", create.get("uid").getAsString());
        NoScrollViewPager pager = (NoScrollViewPager) match.findViewById(R.id.viewpager);
        StartApp.runUntil(() -> pager.getCurrentItem() == 1);
        JsonObject device = standIn.home.live("device", "deviceName", create.get("deviceName").getAsString()).get(0);
        String deviceId = device.get("deviceId").getAsString();

        match.findViewById(R.id.next).performClick();
        StartApp.runUntil(() -> pager.getCurrentItem() == 2);
        // The number of cmd 15 requests so far; each next(15, controls++) waits for the one after
        // it.
        int controls = received(15).size();
        ClickUtil.clearTime();
        match.findViewById(R.id.btn_match).performClick();
        assertRfControl(deviceId, -2, next(15, controls++));
        StartApp.runUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.matchedButton) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.matchedButton).performClick();
        assertTrue(match.isFinishing());
        // Robolectric does not deliver the finished activity's result by itself, so its result
        // intent is passed to the home screen here.
        shadowOf(home).receiveResult(match.getIntent(), Activity.RESULT_OK, shadowOf(match).getResultIntent());

        OperateActivity operate = waitFor(OperateActivity.class);
        // Pairs of button id and the value1 that its rf control must carry.
        int[][] buttons = {{R.id.btn_on, 380000}, {R.id.btn_stop, 380002}, {R.id.btn_off, 380001}};
        for (int[] button : buttons) {
            ClickUtil.clearTime();
            operate.findViewById(button[0]).performClick();
            assertRfControl(deviceId, button[1], next(15, controls++));
        }

        operate.findViewById(R.id.navigationBar).findViewById(R.id.nav_right_tv).performClick();
        // The menu opened by the right title button is held in a private field, read by
        // reflection.
        PopupWindow menu = ReflectionHelpers.getField(operate, "popupWindow");
        menu.getContentView().findViewById(R.id.settingsTextView).performClick();
        BaseDeviceSettingActivity settings = waitFor(BaseDeviceSettingActivity.class);
        // The reminder switch appears only after the settings screen has loaded its rows.
        StartApp.runUntil(() -> settings.findViewById(R.id.rightCheck) != null);
        View remindSwitch = settings.findViewById(R.id.remindView).findViewById(R.id.rightCheck);
        assertTrue(isOn(remindSwitch));
        remindSwitch.performClick();
        StartApp.runUntil(() -> !isOn(remindSwitch));
        JsonObject push = standIn.home.live("messagePush", "taskId", deviceId).get(0);
        assertEquals(1, push.get("isPush").getAsInt());
        assertFalse(isOn(remindSwitch));
    }

    private static boolean isOn(View switchButton) {
        // Reads the switch's private isOn field.
        return ReflectionHelpers.<Boolean>getField(switchButton, "isOn");
    }

    private static void assertRfControl(String deviceId, int value1, JsonObject request) {
        assertEquals("rf control", request.get("order").getAsString());
        assertEquals(deviceId, request.get("deviceId").getAsString());
        assertEquals(value1, request.get("value1").getAsInt());
    }
}
