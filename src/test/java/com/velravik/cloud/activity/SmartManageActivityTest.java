/*
 * Logs in through the app's own launcher and login screen, opens the cloud dashboard from the
 * personal tab, claims the free services over the SDK, and goes to the camera services screen.
 * There it binds a service to the one listed camera through the bind detail screen, checks the
 * bound count and the checkbox, and opens the camera's service detail. It then unbinds through the
 * row's popup and a confirmation dialog, and checks over the SDK that the camera has no service id
 * left. Results from the bind screen are passed back by hand with receiveResult.
 */
package com.velravik.cloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velravik.cloud.CloudTestBase;
import com.velravik.cloud.R;
import com.velravik.video.sdk.StandinCloud;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.user.LoginActivity;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * From the home's cloud services, a camera service bound to the home's camera (online, under its name in the
 * home) from the camera panel, shown in its detail, and unbound.
 */
public class SmartManageActivityTest extends CloudTestBase {

    @Test
    public void aServiceBoundToTheCameraShowsInItsDetailAndIsUnbound() {
        String camera = StandinCloud.LAN_CAMERA_ID;
        // The camera's owner is set on its cloud record before the app logs in and loads its
        // devices.
        StandinCloud.camera(camera).owner = "user0001";
        StartApp.logIn((LoginActivity) StartApp.launchLauncher(), "demo@home.local", "123456");
        // The app runs until the personal tab exists, and the dashboard is then reached through
        // the app's own buttons instead of openDashboard.
        StartApp.runUntil(() -> StartApp.top().findViewById(R.id.tab_personal_tv) != null);
        StartApp.top().findViewById(R.id.tab_personal_tv).performClick();
        StartApp.top().findViewById(R.id.personal_cloud_btn).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof MainNewActivity);
        MainNewActivity dashboard = (MainNewActivity) StartApp.top();
        // The services are claimed after the dashboard opened, so onResume is called to have it
        // show the camera panel with a service to bind.
        claimFreeServices();
        dashboard.onResume();
        waitFor(() -> dashboard.findViewById(R.id.velravik_cloud_new_ipcam_dredge_rl).isShown());
        dashboard.findViewById(R.id.velravik_cloud_new_ipcam_tip_rl).performClick();
        SmartManageActivity manage = follow(dashboard, SmartManageActivity.class);
        ListView devices = (ListView) manage.findViewById(R.id.velravik_cloud_devices_lv);
        // The adapter is set only once the device list returns, hence the null check before the
        // count.
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);
        // getView with no recycled view builds a new row, so each check reads the adapter's
        // current data rather than a row drawn earlier.
        CheckBox bind = (CheckBox) devices.getAdapter().getView(0, null, devices).findViewById(R.id.velravik_cloud_item_service_bind_cb);
        assertFalse(bind.isChecked());
        ImageView online = (ImageView) bind.getRootView().findViewById(R.id.velravik_cloud_device_online_state_iv);
        // getCreatedFromResId gives the drawable resource the icon was made from; here it must be
        // the online icon.
        assertEquals(R.drawable.velravik_cloud_device_list_online, shadowOf(online.getDrawable()).getCreatedFromResId());

        bind.performClick();
        // The intent is peeked before follow takes it, so the same intent can carry the bind
        // result back to manage.
        Intent bindIntent = shadowOf(manage).peekNextStartedActivity();
        BindDetialActivity bindDetail = follow(manage, BindDetialActivity.class);
        ListView services = (ListView) bindDetail.findViewById(R.id.velravik_cloud_service_info_lv);
        waitFor(() -> services.getAdapter() != null);
        assertEquals("Choose a service to bind to Camera",
                ((TextView) bindDetail.findViewById(R.id.velravik_cloud_bind_detail_des)).getText().toString());
        bindDetail.findViewById(R.id.velravik_cloud_bind_detail_bind).performClick();
        waitFor(bindDetail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bindDetail).getResultCode());
        // The bind screen finished with RESULT_OK. Delivering that result to manage triggers its
        // refresh, and the wait then requires both the count text and a new row's checked box.
        shadowOf(manage).receiveResult(bindIntent, Activity.RESULT_OK, null);
        waitFor(() -> ((TextView) manage.findViewById(R.id.velravik_cloud_service_bind_tv)).getText().toString().equals("Bound: 1")
                && ((CheckBox) devices.getAdapter().getView(0, null, devices).findViewById(R.id.velravik_cloud_item_service_bind_cb)).isChecked());

        View row = devices.getAdapter().getView(0, null, devices);
        // Clicks position 0, the one camera, to open its service detail.
        devices.performItemClick(row, 0, 0);
        DevBindSerDetailActivity detail = follow(manage, DevBindSerDetailActivity.class);
        assertEquals("ID: " + camera, ((TextView) detail.findViewById(R.id.velravik_cloud_devcie_id)).getText().toString());
        assertEquals("Length: 30 days", ((TextView) detail.findViewById(R.id.velravik_cloud_service_detail_timelen)).getText().toString());

        ((CheckBox) row.findViewById(R.id.velravik_cloud_item_service_bind_cb)).performClick();
        // On a bound row, the checkbox opens a popup instead of the bind screen, and its unbind
        // command asks for confirmation in a dialog.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.velravik_cloud_unbind).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.velravik_cloud_build_folder_confirm).performClick();
        waitFor(() -> ((TextView) manage.findViewById(R.id.velravik_cloud_service_bind_tv)).getText().toString().equals("Bound: 0"));
        assertFalse(((CheckBox) devices.getAdapter().getView(0, null, devices).findViewById(R.id.velravik_cloud_item_service_bind_cb)).isChecked());

        UserCloudInfo[] bound = new UserCloudInfo[1];
        // Queries the server for this camera's IPCAM service; after the unbind, the returned
        // record has no id.
        VelravikCloud.getVelravikCloud().getUserCloudInfo(0, ServiceType.IPCAM, Collections.singletonList(camera),
                Collections.singletonList(1), new Handler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        bound[0] = ((GetUserCloudInfoResult) result).getUserCloudInfoList().get(0);
                    }
                });
        waitFor(() -> bound[0] != null);
        assertNull(bound[0].getId());
    }
}
