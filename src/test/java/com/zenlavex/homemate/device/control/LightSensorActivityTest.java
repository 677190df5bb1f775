package com.zenlavex.homemate.device.control;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.device.DeviceTestBase;
import com.zenlavex.homemate.view.custom.ThreeLevelView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * The light sensor's screen shows the stored level, follows the property reports and charts the
 * hourly averages that the server answers to cmd 163.
 */
public class LightSensorActivityTest extends DeviceTestBase {

    @Test
    public void levelFollowsReportsAndChartShowsTheServersAverages() {
        LightSensorActivity activity = openDevice("Light sensor", LightSensorActivity.class);
        ThreeLevelView levelBar = (ThreeLevelView) activity.findViewById(R.id.levelBar);
        assertEquals("1", level(levelBar));

        // A cmd 42 status report for dev-lux with value1 600; the screen must move from level 1 to
        // level 3.
        JsonObject report = new JsonObject();
        report.addProperty("cmd", 42);
        report.addProperty("uid", "hub000000001");
        report.addProperty("deviceId", "dev-lux");
        report.addProperty("statusType", 0);
        report.addProperty("value1", 600);
        report.addProperty("value2", 0);
        report.addProperty("value3", 0);
        standIn.push(report);
        StartApp.runUntil(() -> "3".equals(level(levelBar)));

        // Waits for the first cmd 163 request; it must name this sensor and dataType 5.
        JsonObject query = next(163, 0);
        assertEquals("dev-lux", query.get("deviceId").getAsString());
        assertEquals(5, query.get("dataType").getAsInt());
        RecyclerView chart = (RecyclerView) activity.findViewById(R.id.recycleView);
        // The chart is checked only once it is visible and its adapter has items, so both
        // conditions are polled together.
        StartApp.runUntil(() -> chart.getVisibility() == View.VISIBLE && chart.getAdapter().getItemCount() > 0);
        // the last page is the day of the latest reading, an hour ago
        String latestDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 3600000));
        // The date header is compared with the local day one hour before now; shortly after
        // midnight that day is yesterday.
        assertEquals(latestDay, ((TextView) activity.findViewById(R.id.dateTextView)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.noDataTip).getVisibility());
    }

    /**
     * Reads ThreeLevelView's private levelArray; index 0 holds the shown level as a string.
     */
    private static String level(ThreeLevelView levelBar) {
        String[] levelArray = ReflectionHelpers.getField(levelBar, "levelArray");
        return levelArray[0];
    }
}
