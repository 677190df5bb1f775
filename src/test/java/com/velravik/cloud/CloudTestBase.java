package com.velravik.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velravik.cloud.activity.MainNewActivity;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.result.GetFreeServiceResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;

/**
 * The cloud tests run over the camera SDK stand-in and the object store stand-in: each test logs a
 * new user in to the camera cloud with the token the app server issues, sets the module up from
 * that session as the personal page does, and goes from the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestBase {
    protected Context context;
    protected String user;

    @Before
    public void loginCameraCloud() throws Exception {
        StandIn.shared();
        context = RuntimeEnvironment.getApplication();
        user = "u" + System.nanoTime();
        final boolean[] done = new boolean[1];
        Session.loginWithTokenAuth(0, "standin-token-" + user, "standin-secret-" + user, AppType.ANDROID, null, null,
                new Handler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
        VelravikCloudModule.getInstance().init(context, Session.getSession(), null);
    }

    /** The camera cloud client and its settings are the process's: back to no session for the tests after. */
    @After
    public void leaveCameraCloud() {
        VelravikCloud.getVelravikCloud().setSession(null);
        VelravikCloud.getVelravikCloud().setVelravikCloudUrl(null);
    }

    protected MainNewActivity openDashboard() {
        return Robolectric.buildActivity(MainNewActivity.class).setup().get();
    }

    /** The free services, claimed over the SDK. */
    protected static void claimFreeServices() {
        boolean[] claimed = new boolean[1];
        VelravikCloud.getVelravikCloud().getFreeService(0, new Handler() {
            @Override
            public void onSuccess(PlatformResult result) {
                String packageId = ((GetFreeServiceResult) result).getFreeServiceList().get(0).getPackageId();
                VelravikCloud.getVelravikCloud().setFreeService(0, packageId, new Handler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        claimed[0] = true;
                    }
                });
            }
        });
        waitFor(() -> claimed[0]);
    }

    /** Starts, as the system would, the activity that this one asked for next. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The next activity that this one asked for, which must be of the type. */
    protected static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks the view that shows the text, or its nearest clickable parent. */
    protected static void clickText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Idles the main looper, where the SDK delivers its results, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A handler that fails the test on a failure. */
    protected abstract static class Handler implements PlatformResultHandler {
        @Override
        public void onCommandExecFailure(PlatformResult result, int errorCode) {
            throw new AssertionError("error " + errorCode);
        }

        @Override
        public void onOtherFailure(PlatformResult result, HttpException e) {
            throw new AssertionError(e);
        }
    }
}
