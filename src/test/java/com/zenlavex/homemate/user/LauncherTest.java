package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.MD5;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The launcher goes to the home when a user is logged in (a class of its own: the service that it starts
 * logs in, and the app's singletons keep that process's first context).
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @After
    public void stopApp() {
        StartApp.stop();
    }

    @Test
    public void launcherShowsHomeWhenSomeoneIsLoggedIn() {
        Application application = RuntimeEnvironment.getApplication();
        UserCache.saveUser(application, LoginActivityTest.USER, MD5.encryptMD5(LoginActivityTest.PASSWORD), true);
        UserCache.setLoginStatus(application, LoginActivityTest.USER, 0);
        LoginActivity activity = (LoginActivity) StartApp.launchLauncher();
        assertTrue(activity.isFinishing());
        assertEquals(ViCenterService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(application).getNextStartedActivity().getComponent().getClassName());
    }
}
