/*
 * Logs the demo user in and makes the ActivityManager report the app's process as background. It
 * then has standIn push an info message, launches the notification's saved intent and waits for
 * the message in the list. There is no base class here, so the reset and the stop are done in this
 * class.
 */
package com.zenlavex.homemate.messagepush;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.StartApp;
import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.user.LoginActivity;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.StandIn;

/**
 * An info push (82) from the server, while the app is in the background, comes as a notification
 * that opens the message list with the pushed message.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @After
    public void stopApp() {
        StartApp.stop();
    }

    @Test
    public void infoPushNotificationOpensTheMessageList() throws Exception {
        StandIn standIn = StandIn.shared();
        standIn.reset();
        // The same demo account and password that VelravikTestBase uses.
        StartApp.logIn((LoginActivity) StartApp.launchLauncher(), "demo@home.local", "123456");
        StartApp.runUntil(() -> StartApp.top() instanceof MainActivity);

        Context context = RuntimeEnvironment.getApplication();
        // The app's only running-process entry now carries IMPORTANCE_BACKGROUND, the state in
        // which the push is expected to turn into a notification.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                context.getPackageName(), Process.myPid(), null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(background));
        // The push carries a device id and the text that is later looked for as the list's first
        // item.
        standIn.push(standIn.home.infoPush("s20000000001", "Socket turned on"));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
        StartApp.runUntil(() -> notifications.size() > 0);

        // The notification's PendingIntent is unwrapped through its shadow to the saved Intent,
        // which is launched as a tap would.
        StartApp.launch(shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent());
        ListView list = (ListView) StartApp.top().findViewById(R.id.message_list_lv);
        // The list fills after launch, so the count and the first item are polled together.
        StartApp.runUntil(() -> {
            ListAdapter adapter = list.getAdapter();
            return adapter.getCount() > 0 && "Socket turned on".equals(adapter.getItem(0));
        });
    }
}
