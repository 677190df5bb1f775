package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velravik.video.sdk.StandinCloud;
import com.velravik.video.thumb.FileUtil;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikCloudVideoPlayActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikDateCloudVideoActivity;

import java.util.List;

import org.junit.Test;

/**
 * With the cloud service open, the alarm messages are listed by day with a thumbnail of each day's last alarm;
 * a day opens the grid of its alarms, and an alarm plays its cloud recording.
 */
public class VelravikAlarmMsgListActivityTest extends VelravikTestBase {

    @Test
    public void alarmsByDayWithThumbnailsThenDayGridThenPlay() {
        // 30 days in milliseconds, 2,592,000,000, is too large for an int, so the last factor is a
        // long.
        StandinCloud.camera(CAMERA).cloudUntil = System.currentTimeMillis() + 30 * 24 * 3600 * 1000L;
        List<Long> alarms = StandinCloud.camera(CAMERA).alarms();
        VelravikDeviceVideoActivity live = openCamera(home());
        live.findViewById(R.id.tv_security_video).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof VelravikAlarmMsgListActivity
                && StartApp.top().findViewById(R.id.prv_pushmsg_list) != null);
        Activity alarmList = StartApp.top();
        ListView days = (ListView) alarmList.findViewById(R.id.prv_pushmsg_list);
        // yesterday from 01:00 to 23:00, and today from 00:00
        StartApp.runUntil(() -> days.getAdapter().getCount() - days.getHeaderViewsCount() - days.getFooterViewsCount() == 2);
        // The thumbnail key is the camera id, an underscore and the last alarm's value.
        String lastAlarm = CAMERA + "_" + alarms.get(alarms.size() - 1);
        StartApp.runUntil(() -> FileUtil.getRecordThumbPath(alarmList, lastAlarm) != null);
        // The first row after the headers is today's, which holds the last alarm.
        ImageView thumbnail = (ImageView) days.getChildAt(days.getHeaderViewsCount()).findViewById(R.id.iv_date_cloud_video_pic);
        StartApp.runUntil(() -> thumbnail.getDrawable() != null);

        // Yesterday's row is built directly from the adapter at the second data position rather
        // than taken from the screen's children.
        View yesterday = days.getAdapter().getView(days.getHeaderViewsCount() + 1, null, days);
        yesterday.findViewById(R.id.ll_cloud_video_item).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof VelravikDateCloudVideoActivity);
        GridView grid = (GridView) StartApp.top().findViewById(R.id.gv_day_cloud_video);
        // One alarm per hour from 01:00 to 23:00 gives 23 grid items.
        assertEquals(23, grid.getAdapter().getCount());

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.rl_pushmsg_item).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof VelravikCloudVideoPlayActivity
                && StartApp.top().findViewById(R.id.tv_video_play).isEnabled());
        // Once play is enabled, the player's gl_sv view must have a background set.
        assertNotNull(StartApp.top().findViewById(R.id.gl_sv).getBackground());
    }
}
