package com.zenlavex.homemate.device.velravik.timeview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.velravik.video.sdk.device.constant.RecordType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The timeline plays on from the end of a recording: straight into the next one when they touch, after a stop when
 * there is a gap, and stops after the last one.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeLineViewTest {

    @Test
    public void theEndOfARecordingPlaysTheNextAndStopsOverAGap() {
        final List<String> calls = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TimeLineView timeLine = new TimeLineView(activity);
        activity.setContentView(timeLine);
        timeLine.setOnControllListener(new OnControllListener() {
            @Override
            public void onPlayVideo(long startTime) {
                calls.add("play " + startTime / 1000);
            }

            @Override
            public void onStopVideo() {
                calls.add("stop");
            }
        });
        timeLine.setDate(2024, 1, 1);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, 0, 1, 1, 0, 0);
        long one = calendar.getTimeInMillis();
        timeLine.setRecordInfoList(new ArrayList<>(Arrays.asList(new CloudRecordInfo("d", 1, one, 2000, RecordType.PLAN),
                new CloudRecordInfo("d", 1, one + 2000, 2000, RecordType.ALARM),
                new CloudRecordInfo("d", 1, one + 3600000, 2000, RecordType.ALARM))));

        timeLine.scrollToTime(1);
        for (int i = 0; i < 3; i++) {
            timeLine.startScroll();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(Arrays.asList("play 3600", "play 3602", "stop", "play 7200", "stop"), calls);
        assertEquals("2024-01-01 02:00:02", timeLine.getTime());
    }
}
