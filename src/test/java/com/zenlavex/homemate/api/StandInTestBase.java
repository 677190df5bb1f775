package com.zenlavex.homemate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.google.gson.JsonObject;
import com.zenlavex.homemate.api.listener.BaseResultListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.core.load.MultiLoad;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.service.InfoPushService;
import com.zenlavex.homemate.service.LocationService;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.AppTool;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandIn;

/**
 * The API tests run the app against the stand-in server (stubs/standin), seeded with one home:
 * the background service runs as the app starts it, and most tests log the demo user in first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {
    protected static final String USER = "demo@home.local";
    protected static final String PASSWORD = "123456";
    protected static final String USER_ID = "user0001";
    protected static final String HUB = "hub000000001";
    protected static final String SOCKET = "s20000000001";
    protected static final String ALLONE = "allone000001";
    protected static final String LOCK = "lock00000001";

    private static Context sAppContext;
    protected StandIn standIn;
    protected Context context;
    private ServiceController<ViCenterService> mService;

    @Before
    public void startStandIn() throws Exception {
        standIn = StandIn.shared();
        standIn.reset();
        // The app keeps its first context in static singletons, as a process keeps its one
        // Application; each test goes on with that context rather than the one made for it.
        if (sAppContext == null) {
            sAppContext = ViHomeApplication.context;
        }
        ViHomeApplication.context = sAppContext;
        context = sAppContext;
        // Robolectric empties the main looper after each test: an EventBus delivery queued there is
        // lost, and EventBus, which thinks it still pending, posts nothing to the main thread again.
        Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
        poster.setAccessible(true);
        ((Handler) poster.get(EventBus.getDefault())).sendEmptyMessage(0);
        useWifi(context);
        mService = Robolectric.buildService(ViCenterService.class).create().startCommand(0, 1);
        UserApi.init(AppTool.getSource(context), -1);
    }

    @After
    public void stopService() {
        if (mService != null) {
            mService.destroy();
        }
    }

    protected void login() {
        Result result = new Result();
        UserApi.login(USER, null, PASSWORD, result);
        assertEquals(0, result.status());
        waitFor(() -> standIn.count(3) > 0 && !MultiLoad.getInstance(context).isLoading(HUB));
    }

    /**
     * Wi-Fi puts the phone on the hub's LAN, which is this machine: the subnet's broadcast address
     * that the app searches on is 127.0.0.1.
     */
    public static void useWifi(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DhcpInfo lan = new DhcpInfo();
        lan.ipAddress = 0x0100007f;
        lan.netmask = 0xffffffff;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(lan);
    }

    /**
     * Runs the main looper, where the app delivers its results, until the condition holds; a
     * location lookup or the push service that the app starts meanwhile is run, as the system would.
     */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Intent started = shadowOf((Application) sAppContext).getNextStartedService();
            if (started != null && LocationService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
            } else if (started != null && InfoPushService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(InfoPushService.class, started).create().startCommand(0, 1);
            }
            // The paused looper's clock moves with the wall clock, so the app's delayed messages
            // (search results, timeouts) come when they would on a phone.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected JsonObject row(String table, String idField, String id) {
        return standIn.home.find(table, idField, id);
    }

    /** Takes any of the API's listener kinds and keeps the first result it was called with. */
    protected static class Result implements BaseResultListener, BaseResultListener.DataListener,
            BaseResultListener.DataListListener {
        volatile BaseEvent event;
        volatile Object data;
        volatile Object[] datas;

        @Override
        public synchronized void onResultReturn(BaseEvent baseEvent) {
            if (event == null) {
                event = baseEvent;
            }
        }

        @Override
        public synchronized void onResultReturn(BaseEvent baseEvent, Object data) {
            if (event == null) {
                this.data = data;
                event = baseEvent;
            }
        }

        @Override
        public synchronized void onResultReturn(BaseEvent baseEvent, Object[] datas) {
            if (event == null) {
                this.datas = datas;
                event = baseEvent;
            }
        }

        int status() {
            waitFor(() -> event != null);
            return event.getResult();
        }

        <T> T data() {
            assertEquals(0, status());
            return (T) data;
        }
    }
}
