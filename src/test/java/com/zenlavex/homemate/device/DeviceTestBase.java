package com.zenlavex.homemate.device;

import android.app.Activity;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.api.StandInTestBase;
import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.core.UserManage;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.ClickUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * The device screen tests: the demo user logs in over the stand-in server, and a test opens a device
 * from the home's list as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
    protected StandIn standIn;
    protected MainActivity home;

    @Before
    public void logIn() throws Exception {
        // a test that logged in before, in this process, leaves its user logged in
        UserManage userManage = UserManage.getInstance(RuntimeEnvironment.getApplication());
        if (userManage.isLogined()) {
            userManage.exitAccount(null);
            Thread.sleep(500);
        }
        standIn = StandIn.shared();
        standIn.reset();
        seed();
        if (onHubLan()) {
            StandInTestBase.useWifi(RuntimeEnvironment.getApplication());
        }
        StartApp.logIn((LoginActivity) StartApp.launchLauncher(), "demo@home.local", "123456");
        home = waitFor(MainActivity.class);
    }

    /**
     * Whether the phone is on the hub's LAN (Wi-Fi), which is this machine, so that the hub is
     * also reached directly: the subnet's broadcast address that the app searches on is 127.0.0.1.
     */
    protected boolean onHubLan() {
        return false;
    }

    /** Changes the stand-in's home before the login loads it. */
    protected void seed() {
    }

    @After
    public void stopApp() {
        StartApp.stop();
    }

    /** Taps the device of this name in the home's list and waits for its screen. */
    protected <T extends Activity> T openDevice(String name, Class<T> screen) {
        tapItem((ListView) home.findViewById(R.id.device_list_lv), name);
        return waitFor(screen);
    }

    /** Waits for the item of this text in the list, then taps it. */
    protected static void tapItem(AdapterView<?> list, String text) {
        StartApp.runUntil(() -> position(list.getAdapter(), text) >= 0);
        int position = position(list.getAdapter(), text);
        ClickUtil.clearTime();
        list.performItemClick(null, position, position);
    }

    private static int position(Adapter adapter, String text) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (String.valueOf(adapter.getItem(i)).equals(text)) {
                return i;
            }
        }
        return -1;
    }

    protected static <T extends Activity> T waitFor(Class<T> screen) {
        StartApp.runUntil(() -> screen.isInstance(StartApp.top()));
        return screen.cast(StartApp.top());
    }

    /** The requests of this cmd that the stand-in received, in order. */
    protected List<JsonObject> received(int cmd) {
        List<JsonObject> requests = new ArrayList<>();
        for (JsonObject request : standIn.received) {
            if (request.get("cmd").getAsInt() == cmd) {
                requests.add(request);
            }
        }
        return requests;
    }

    /** Waits for one more request of this cmd than count and returns it. */
    protected JsonObject next(int cmd, int count) {
        StartApp.runUntil(() -> received(cmd).size() > count);
        return received(cmd).get(count);
    }
}
