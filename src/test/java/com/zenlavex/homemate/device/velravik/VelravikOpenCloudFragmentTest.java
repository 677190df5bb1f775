/*
 * Follows the path from the live view to the alarm list, through an alarm's dialog to the settings
 * screen's open-cloud button, and on to a second alarm list. Screens open asynchronously, so each
 * step waits with StartApp.runUntil until the expected activity is on top.
 */
package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.velravik.video.sdk.StandinCloud;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;

import org.junit.Test;

/**
 * Without a cloud service the alarm messages are the camera's plain list; an alarm offers the cloud service,
 * which is opened through the server (cmd 168), and the alarms then show as the cloud list of the same camera.
 */
public class VelravikOpenCloudFragmentTest extends VelravikTestBase {

    @Test
    public void openingTheCloudFromAnAlarmShowsTheCloudAlarms() {
        VelravikDeviceVideoActivity live = openCamera(home());
        live.findViewById(R.id.tv_security_video).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof VelravikAlarmMsgListActivity
                && StartApp.top().findViewById(R.id.prv_pushmsg_list) != null);
        Activity alarmList = StartApp.top();
        ListView alarms = (ListView) alarmList.findViewById(R.id.prv_pushmsg_list);
        // The wait ends only when the adapter holds more rows than its headers and footers, so at
        // least one real alarm exists, and it sits at index getHeaderViewsCount().
        StartApp.runUntil(() -> alarms.getAdapter().getCount() > alarms.getHeaderViewsCount() + alarms.getFooterViewsCount());
        assertTrue(alarms.getAdapter().getItem(alarms.getHeaderViewsCount()) instanceof FormatPushMsg);

        // The adapter builds the row view, and the test clicks that view directly instead of going
        // through the ListView; the dialog's right-hand button then leads to
        // VelravikSettingActivity.
        alarms.getAdapter().getView(alarms.getHeaderViewsCount(), null, alarms).performClick();
        clickDialog(alarmList, R.id.dialog_right_tv);
        StartApp.runUntil(() -> StartApp.top() instanceof VelravikSettingActivity);
        StartApp.top().findViewById(R.id.open_cloud_btn).performClick();

        // A VelravikAlarmMsgListActivity that is a different instance from alarmList shows the
        // cloud list; by then exactly one cmd 168 has gone out and cloudUntil lies in the future.
        StartApp.runUntil(() -> StartApp.top() instanceof VelravikAlarmMsgListActivity && StartApp.top() != alarmList);
        assertEquals(1, standIn.count(168));
        assertTrue(StandinCloud.camera(CAMERA).cloudUntil > System.currentTimeMillis());
        Activity cloudAlarms = StartApp.top();
        StartApp.runUntil(() -> cloudAlarms.findViewById(R.id.srl_progress) != null);
        // homemateDevice is read off the activity to confirm the cloud list belongs to the same
        // uid.
        assertEquals(CAMERA, ((VelravikAlarmMsgListActivity) cloudAlarms).homemateDevice.getUid());
    }
}
