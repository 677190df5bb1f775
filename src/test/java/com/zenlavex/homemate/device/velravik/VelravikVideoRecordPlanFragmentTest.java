/*
 * Opens the record plan from the SD-card tab's settings icon, taps two day toggles in
 * selectRepeatView and leaves with back. It then reads the week array of the camera's first plan
 * from StandinCloud.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertArrayEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velravik.video.sdk.StandinCloud;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;

import org.junit.Test;

/**
 * The record plan, opened from the SD-card recordings, records on the days picked (Thursday and Saturday): the
 * camera's week starts on Sunday.
 */
public class VelravikVideoRecordPlanFragmentTest extends VelravikTestBase {

    @Test
    public void daysPickedAreTheDaysTheCameraRecords() {
        VelravikDeviceVideoActivity live = openCamera(home());
        live.findViewById(R.id.tv_record_video_check).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof VelravikVideoRecordActivity);
        Activity records = StartApp.top();
        records.findViewById(R.id.tab_right_tv).performClick();
        StartApp.runUntil(() -> records.findViewById(R.id.iv_setting).getVisibility() == View.VISIBLE);
        records.findViewById(R.id.iv_setting).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof VelravikSettingActivity
                && ((TextView) StartApp.top().findViewById(R.id.tv_record_on_time)).length() > 0);
        Activity plan = StartApp.top();

        ViewGroup days = (ViewGroup) plan.findViewById(R.id.selectRepeatView);
        // The toggles start on Monday while the camera's array starts on Sunday, so child i maps
        // to index i + 1: child 3 is index 4 (Thursday) and child 5 is index 6 (Saturday).
        days.getChildAt(3).performClick();
        days.getChildAt(5).performClick();
        // The plan is read only once back has finished the screen.
        plan.onBackPressed();
        StartApp.runUntil(plan::isFinishing);
        assertArrayEquals(new boolean[]{false, false, false, false, true, false, true},
                StandinCloud.camera(CAMERA).plans().get(0).getWeek());
    }
}
