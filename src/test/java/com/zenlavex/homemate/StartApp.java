package com.zenlavex.homemate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.data.Constant;
import com.zenlavex.homemate.user.LoginActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;

/**
 * The start (README): runs the app in its host, Robolectric, against the stand-in servers on 127.0.0.1.
 * Launches the launcher, logs in with -Duser and -Dpassword when both are given, prints the texts of the
 * visible views and saves target/start.png. Its static methods do the host's part for the screen tests
 * too: they run the services and open the activities that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private static final Map<String, ServiceController<?>> sServices = new HashMap<>();
    private static final List<ActivityController<?>> sActivities = new ArrayList<>();
    private static Activity sTop;
    private static int sStartId;

    @Test
    public void start() throws Exception {
        StandIn.shared();
        Constant.SERVER_DOMAIN = "127.0.0.1";
        Constant.SERVER_DEFAULT_IP = "127.0.0.1";
        Activity activity = launchLauncher();
        String user = System.getProperty("user");
        String password = System.getProperty("password");
        if (user != null && password != null) {
            logIn((LoginActivity) activity, user, password);
            runUntil(() -> !(sTop instanceof LoginActivity) || ((TextView) sTop.findViewById(R.id.login_error_tv)).length() > 0);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = sTop.getWindow().getDecorView();
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Opens the manifest's launcher activity, as the home screen would. */
    public static Activity launchLauncher() {
        Application application = RuntimeEnvironment.getApplication();
        return launch(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
    }

    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<?> controller = Robolectric.buildActivity(cls, intent).setup();
            sActivities.add(controller);
            sTop = controller.get();
            return sTop;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Ends what the app started, as the end of its process would: for the tests' @After. */
    public static void stop() {
        for (ActivityController<?> controller : sActivities) {
            controller.destroy();
        }
        for (ServiceController<?> controller : sServices.values()) {
            controller.destroy();
        }
        sActivities.clear();
        sServices.clear();
    }

    /** The activity opened last. */
    public static Activity top() {
        return sTop;
    }

    public static void logIn(LoginActivity activity, String user, String password) {
        ((EditText) activity.findViewById(R.id.login_user_name_et)).setText(user);
        ((EditText) activity.findViewById(R.id.login_password_et)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
    }

    /**
     * Starts the services and opens the activities that the app asked for, and idles the main looper,
     * until the condition holds; fails after 60 s.
     */
    public static void runUntil(BooleanSupplier condition) {
        Application application = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Intent intent;
            while ((intent = shadowOf(application).getNextStartedService()) != null) {
                startService(intent);
            }
            while ((intent = shadowOf(application).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    launch(intent);
                }
            }
            // The paused looper's clock is moved with the wall clock, so that the app's delayed
            // messages (search rounds, timeouts) come when they would on a phone.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        ServiceController<?> controller = sServices.get(name);
        try {
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                sServices.put(name, controller);
            }
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        controller.withIntent(intent).startCommand(0, ++sStartId);
    }

    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
