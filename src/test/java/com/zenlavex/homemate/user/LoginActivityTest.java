/*
 * Runs the launcher, login and home screens with Robolectric against shared server state that is
 * reset before each test, and stops the app after each test. With no saved user the launcher stays
 * on the login form. A wrong password shows the text for error 12, the right one opens a home
 * listing two named devices, and logout opens a new login screen and sets the cached login status
 * to 2.
 */
package com.zenlavex.homemate.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.data.ErrorMessage;
import com.zenlavex.homemate.sharedPreferences.UserCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/**
 * Through the screens, over the stand-in server: the launcher, login, the home's devices, logout.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * Package-visible so LauncherTest can save the same account; the wrong password used below is
     * this one reversed.
     */
    static final String USER = "demo@home.local";
    static final String PASSWORD = "123456";

    /**
     * Resets the shared server state so every test starts from the same data.
     */
    @Before
    public void resetStandIn() throws Exception {
        StandIn.shared().reset();
    }

    @After
    public void stopApp() {
        StartApp.stop();
    }

    @Test
    public void launcherShowsLoginWhenNobodyIsLoggedIn() {
        LoginActivity activity = (LoginActivity) StartApp.launchLauncher();
        assertFalse(activity.isFinishing());
        assertTrue(activity.findViewById(R.id.login_btn).isShown());
        // Nothing was started: with no saved user the launcher itself shows the login form.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsTheErrorThenLoginListsTheDevicesAndLogoutReturnsToLogin() {
        LoginActivity login = (LoginActivity) StartApp.launchLauncher();
        StartApp.logIn(login, USER, "654321");
        TextView error = (TextView) login.findViewById(R.id.login_error_tv);
        // The error arrives later, so the test waits until the error view has any text, then
        // expects ErrorMessage's text for code 12.
        StartApp.runUntil(() -> error.length() > 0);
        assertEquals(ErrorMessage.getError(login, 12), error.getText().toString());
        // The failed attempt leaves the same LoginActivity open, and it is reused for the second
        // login.
        assertFalse(login.isFinishing());

        StartApp.logIn(login, USER, PASSWORD);
        StartApp.runUntil(() -> StartApp.top() instanceof MainActivity);
        MainActivity home = (MainActivity) StartApp.top();
        List<Object> devices = new ArrayList<>();
        // Items are compared with equals, so contains succeeds only when the adapter holds the
        // device names as strings; the list's text is the failure message.
        ListAdapter adapter = ((ListView) home.findViewById(R.id.device_list_lv)).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            devices.add(adapter.getItem(i));
        }
        assertTrue(devices.toString(), devices.contains("Light sensor"));
        assertTrue(devices.toString(), devices.contains("Socket"));

        home.findViewById(R.id.tab_personal_tv).performClick();
        home.findViewById(R.id.personal_logout_btn).performClick();
        // Logout opens a new LoginActivity rather than going back to the first one, hence the
        // check against login.
        StartApp.runUntil(() -> StartApp.top() instanceof LoginActivity && StartApp.top() != login);
        assertTrue(home.isFinishing());
        // After logout the cached status is 2, whereas LauncherTest saves 0 for a logged-in user.
        assertEquals(2, UserCache.getLoginStatus(home, USER));
        assertFalse(StartApp.top().isFinishing());
    }
}
