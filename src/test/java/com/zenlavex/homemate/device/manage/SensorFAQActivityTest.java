/*
 * seed copies the dev-lux device row into a smoke sensor with its own id, name, deviceType 26 and
 * model, so the login loads it. Opening the sensor goes straight to its settings: the time zone
 * entry is hidden there, and its FAQ loads the English HS1SA page. A cached country then lets the
 * IR hub open its cube screen. The hub's settings hide the FAQ and open the time zone screen.
 */
package com.zenlavex.homemate.device.manage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.core.UrlManager;
import com.zenlavex.homemate.device.DeviceTestBase;
import com.zenlavex.homemate.device.magiccube.MagicCubeActivity;
import com.zenlavex.homemate.device.timezone.TimeZoneActivity;
import com.zenlavex.homemate.sharedPreferences.AlloneCache;

import org.junit.Test;

/**
 * A Heiman sensor in the home's list opens its settings, which open its FAQ page; a Wi-Fi device's settings open
 * the time zone.
 */
public class SensorFAQActivityTest extends DeviceTestBase {
    /**
     * The model written into the seeded smoke-sensor row.
     */
    private static final String SMOKE_SENSOR_MODEL = "b5db59bfd81e4f1f95dc57fdbba17931";

    @Override
    protected void seed() {
        // deepCopy keeps the original dev-lux row unchanged while the copy is edited and added.
        JsonObject sensor = standIn.home.find("device", "deviceId", "dev-lux").deepCopy();
        sensor.addProperty("deviceId", "dev-smoke");
        sensor.addProperty("deviceName", "Smoke sensor");
        sensor.addProperty("deviceType", 26);
        sensor.addProperty("model", SMOKE_SENSOR_MODEL);
        standIn.home.rows("device").add(sensor);
    }

    @Test
    public void sensorSettingsOpenItsFaqAndWifiDeviceSettingsTheTimeZone() {
        BaseDeviceSettingActivity sensorSettings = openDevice("Smoke sensor", BaseDeviceSettingActivity.class);
        assertEquals(View.GONE, sensorSettings.findViewById(R.id.timeZoneView).getVisibility());
        sensorSettings.findViewById(R.id.faqView).performClick();
        SensorFAQActivity faq = waitFor(SensorFAQActivity.class);
        // Robolectric's WebView shadow records the last URL loaded, which must be the English FAQ
        // address.
        assertEquals(UrlManager.HS1SA_URL_EN, shadowOf((WebView) faq.findViewById(R.id.wv)).getLastLoadedUrl());

        // With a country cached, the IR hub skips the country list.
        AlloneCache.setCountryCode("CN");
        MagicCubeActivity cube = openDevice("IR hub", MagicCubeActivity.class);
        cube.findViewById(R.id.navigationBar).findViewById(R.id.nav_right_tv).performClick();
        BaseDeviceSettingActivity hubSettings = waitFor(BaseDeviceSettingActivity.class);
        assertEquals(View.GONE, hubSettings.findViewById(R.id.faqView).getVisibility());
        hubSettings.findViewById(R.id.timeZoneView).performClick();
        waitFor(TimeZoneActivity.class);
    }
}
