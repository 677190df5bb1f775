/*
 * Gives the camera thirty days of cloud service, opens the recordings screen from the live view
 * and checks each tab's timeline and the colour of its video frame. fragmentView finds a tab's
 * view by fragment class, and color samples the top-left pixel of that tab's video surface. The
 * cloud tab is checked first; then the SD-card tab is opened and moved back one day.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.velravik.video.sdk.StandinCloud;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.device.velravik.timeview.TimeLineView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The recordings screen puts the day's cloud recordings on the timeline and plays from the first, the timeline
 * following the playback; the SD-card tab does the same with the camera's SD-card recordings of a day.
 */
public class VelravikVideoRecordActivityTest extends VelravikTestBase {
    /**
     * 24 × 3600 is 86,400 as an int, and × 1000L makes the product long: 86,400,000. 30 * DAY
     * below is 2,592,000,000, above int's maximum, so the long is needed.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void cloudAndSdCardRecordsOfADayPlayFromTheTimeline() {
        // Cloud service runs until 30 days from now, so the cloud tab has recordings to list.
        StandinCloud.camera(CAMERA).cloudUntil = System.currentTimeMillis() + 30 * DAY;
        VelravikDeviceVideoActivity live = openCamera(home());
        live.findViewById(R.id.tv_record_video_check).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof VelravikVideoRecordActivity);
        Activity records = StartApp.top();

        View cloud = fragmentView(records, VelravikServerVideoRecordFragment.class);
        StartApp.runUntil(() -> cloud.findViewById(R.id.tv_play).isEnabled());
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        TimeLineView cloudTimeline = (TimeLineView) cloud.findViewById(R.id.tlv_play_speed_state);
        // Before playback moves, the timeline sits at midnight today in yyyy-MM-dd HH:mm:ss form,
        // and the frame's first pixel equals StandinCloud.CLOUD_COLOR.
        assertEquals(day.format(new Date()) + " 00:00:00", cloudTimeline.getTime());
        assertEquals(StandinCloud.CLOUD_COLOR, color(cloud));
        // Playback must move the timeline off midnight, and runClockUntil advances the looper so
        // the scheduled timeline updates can run.
        runClockUntil(() -> !(day.format(new Date()) + " 00:00:00").equals(cloudTimeline.getTime()));

        records.findViewById(R.id.tab_right_tv).performClick();
        StartApp.runUntil(() -> fragmentView(records, VelravikSDCardVideoRecordFragment.class) != null);
        View sdCard = fragmentView(records, VelravikSDCardVideoRecordFragment.class);
        // The previous-day tap waits until the settings icon is visible on the recordings screen.
        StartApp.runUntil(() -> records.findViewById(R.id.iv_setting).getVisibility() == View.VISIBLE);
        sdCard.findViewById(R.id.tv_pre_day).performClick();
        TimeLineView sdTimeline = (TimeLineView) sdCard.findViewById(R.id.tlv_play_speed_state);
        String yesterday = day.format(new Date(System.currentTimeMillis() - DAY));
        // Yesterday's SD-card timeline is expected to start at 01:00:00, and play must be enabled
        // with a frame of SD_COLOR; all three are polled together because they settle separately.
        StartApp.runUntil(() -> (yesterday + " 01:00:00").equals(sdTimeline.getTime())
                && sdCard.findViewById(R.id.tv_play).isEnabled() && color(sdCard) == StandinCloud.SD_COLOR);
        assertTrue(sdCard.findViewById(R.id.tv_record).isEnabled());
    }

    /**
     * Returns the view of the first fragment of the given class, or null when there is no such
     * fragment or its view has not been created yet.
     */
    private static View fragmentView(Activity activity, Class<?> type) {
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    private static int color(View fragmentView) {
        Drawable frame = fragmentView.findViewById(R.id.gl_sv).getBackground();
        // 0 stands for no bitmap frame yet; otherwise the pixel at (0, 0) comes back as a packed
        // ARGB int to compare with the expected colour.
        return frame instanceof BitmapDrawable ? ((BitmapDrawable) frame).getBitmap().getPixel(0, 0) : 0;
    }
}
