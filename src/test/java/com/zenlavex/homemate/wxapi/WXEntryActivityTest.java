/*
 * Saves one user, then builds WXEntryActivity twice. With login status 1 it must start
 * LoginActivity and with status 0 MainActivity, finishing itself each time.
 */
package com.zenlavex.homemate.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.MD5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WeChat's callback opens the home for a logged-in user and the login screen otherwise.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void requestOpensHomeWhenLoggedInElseLogin() {
        Application application = RuntimeEnvironment.getApplication();
        UserCache.saveUser(application, "demo@home.local", MD5.encryptMD5("123456"), true);
        // The same saved user is kept and only its status changes; 1 is treated as logged out and
        // 0 as logged in.
        UserCache.setLoginStatus(application, "demo@home.local", 1);
        assertOpens(LoginActivity.class);

        UserCache.setLoginStatus(application, "demo@home.local", 0);
        assertOpens(MainActivity.class);
    }

    /**
     * setup takes the activity through create, start and resume, so a redirect made during those
     * steps is already recorded as its next started activity.
     */
    private static void assertOpens(Class<?> screen) {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertEquals(screen.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }
}
