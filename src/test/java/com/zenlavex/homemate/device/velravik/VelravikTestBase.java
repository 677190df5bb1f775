package com.zenlavex.homemate.device.velravik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velravik.video.sdk.StandinCloud;
import com.velravik.video.sdk.device.constant.Orientation;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;

/**
 * The camera tests start at the home of the stand-in's demo account, whose camera is the stand-in LAN camera; in the
 * camera cloud the demo account has added it (a test that adds it itself clears that first).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class VelravikTestBase {
    static final String USER = "demo@home.local";
    static final String PASSWORD = "123456";
    static final String USER_ID = "user0001";
    static final String CAMERA = StandinCloud.LAN_CAMERA_ID;

    protected StandIn standIn;

    @Before
    public void startStandIns() throws Exception {
        standIn = StandIn.shared();
        standIn.reset();
        StandinCloud.Camera camera = StandinCloud.camera(CAMERA);
        camera.owner = USER_ID;
        camera.unshared.clear();
        camera.cloudUntil = 0;
        camera.romVersion = "1.0.0";
        camera.orientation = Orientation.UPRIGHT;
        camera.setMotionDetect(2);
        camera.soundDetect = 0;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopApp() {
        StartApp.stop();
    }

    /** Logs the demo user in and returns the home. */
    static MainActivity home() {
        StartApp.logIn((LoginActivity) StartApp.launchLauncher(), USER, PASSWORD);
        StartApp.runUntil(() -> StartApp.top() instanceof MainActivity);
        return (MainActivity) StartApp.top();
    }

    /** Taps the camera in the home's device list and waits until its live video plays. */
    static VelravikDeviceVideoActivity openCamera(MainActivity home) {
        ListView list = (ListView) home.findViewById(R.id.device_list_lv);
        ListAdapter adapter = list.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) != null && "Camera".equals(adapter.getItem(i).toString())) {
                position = i;
            }
        }
        list.performItemClick(null, position, position);
        StartApp.runUntil(() -> StartApp.top() instanceof VelravikDeviceVideoActivity
                && StartApp.top().findViewById(R.id.tv_photo).isEnabled());
        VelravikDeviceVideoActivity activity = (VelravikDeviceVideoActivity) StartApp.top();
        assertNotNull(activity.homemateDevice);
        return activity;
    }


    /** The live view's menu (owner): item 0 is the settings, item 1 family share. */
    static void menu(VelravikDeviceVideoActivity live, int item) {
        ((NavigationBar) live.findViewById(R.id.titleBar)).getRightImageView().performClick();
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(item).performClick();
    }

    /** Taps a button of the dialog the activity shows. */
    static void clickDialog(Activity activity, int buttonId) {
        StartApp.runUntil(() -> activity.getFragmentManager().findFragmentByTag("") != null);
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getView().findViewById(buttonId).performClick();
    }

    /** Like StartApp.runUntil, and moves the main looper's clock on, 200 ms a turn, for what the app schedules later. */
    static void runClockUntil(BooleanSupplier condition) {
        StartApp.runUntil(() -> {
            if (!condition.getAsBoolean()) {
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            }
            return condition.getAsBoolean();
        });
    }

    /** The home's add-device screen, its camera entry. */
    static Activity addCameraPage() {
        MainActivity home = home();
        ListView list = (ListView) home.findViewById(R.id.device_list_lv);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        StartApp.runUntil(() -> StartApp.top() instanceof DeviceAddActivity);
        ListView products = (ListView) ((ViewGroup) StartApp.top().findViewById(android.R.id.content)).getChildAt(0);
        products.performItemClick(null, 0, 0);
        StartApp.runUntil(() -> StartApp.top() instanceof VelravikAddFirstLevelPageActivity);
        return StartApp.top();
    }

    static void assertAdded(Activity deviceSetting) {
        assertEquals(USER_ID, StandinCloud.camera(CAMERA).owner);
        @SuppressWarnings("unchecked")
        List<Device> added = (List<Device>) deviceSetting.getIntent().getSerializableExtra("add_success_device_list");
        assertEquals(CAMERA, added.get(0).getUid());
        assertTrue(deviceSetting.getIntent().getIntExtra("deviceType", 0) == R.string.xiao_ou_camera);
    }
}
