/*
 * Shows and cancels the app's update notifications through one lazily fetched static
 * NotificationManager. All three methods use R.id.progressBar as the notification id, so the
 * progress notification, the text notification and cancelNotification act on the same slot and
 * each new one replaces the last. The progress variant draws a custom RemoteViews layout with a
 * percentage and bar, building the Notification once and swapping a fresh content view into it on
 * later calls. The text variant builds a standard notification every time. Tapping either opens
 * MainActivity.
 */
package com.zenlavex.homemate.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.common.MainActivity;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.PhoneUtil;

/**
 * UpdateNotificationUtils <BR>
 */

public class UpdateNotificationUtils {

    private static final String TAG=UpdateNotificationUtils.class.getSimpleName();

    /**
     * progress should be 0 to 100, the bar's maximum; title is appended to the app name for both
     * ticker-adjacent title and layout text.
     */
    public static void showNotification(Context context, int progress,String title) {
        // Fetched from whichever context comes first and kept for all later calls.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setTicker(title);
        mBuilder.setContentTitle(context.getString(R.string.app_name)+title);
        mBuilder.setSmallIcon(R.drawable.notification_logo);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(false);

        // Ongoing, so the user cannot swipe the progress notification away while it is shown.
        mBuilder.setOngoing(true);
        RemoteViews mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_update);
        Intent intent = new Intent(context, MainActivity.class);
        // 创建PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContent(mRemoteViews);
        mBuilder.setContentIntent(pendingIntent);

        // Built only on the first call; later calls reuse that object and change only its
        // contentView, so the ticker and time from the first call remain.
        if (mNotification == null) {
            mNotification = mBuilder.build();
        }
        // e.g. progress 42 shows as "42%".
        String pro = progress + "%";
        LogUtil.i(TAG, "showNotification()-progress=" + pro);
        mRemoteViews.setTextViewText(R.id.progress, pro);
        // Determinate bar with maximum 100, matching the percentage scale.
        mRemoteViews.setProgressBar(R.id.progressBar, 100, progress, false);

        // The logo bitmap is decoded again on every progress update.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.app_logo);
        mRemoteViews.setImageViewBitmap(R.id.title_icon, bitmap);
        mRemoteViews.setTextViewText(R.id.title,context.getString(R.string.app_name)+title);
        if (mNotification != null) {
            mNotification.contentView = mRemoteViews;
        }
        // Same id each time, so this updates the existing notification in place.
        mNotificationManager.notify(R.id.progressBar, mNotification);
    }

    /**
     * Plain text notification with the app name as title and content as body, shown in the
     * progress notification's slot.
     */
    public static void showNotification(Context context, String content) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setTicker(content);
        mBuilder.setContentTitle(context.getString(R.string.app_name));
        mBuilder.setContentText(content);
        mBuilder.setSmallIcon(R.drawable.notification_logo);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), R.drawable.app_logo);
        mBuilder.setLargeIcon(bitmap);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setAutoCancel(true);

        Intent intent = new Intent(context, MainActivity.class);
        // 创建PendingIntent
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setOngoing(true);
        mBuilder.setContentIntent(pendingIntent);

        Notification notification;
        // API 16 and above get maximum priority; older versions get default priority.
        if (PhoneUtil.getAndroidSdk(context) >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setPriority(Notification.PRIORITY_MAX);
            notification = mBuilder.build();
        } else {
            mBuilder.setPriority(Notification.PRIORITY_DEFAULT);
            notification = mBuilder.build();
        }
        // Plain assignment replaces every flag the builder set, including ongoing, leaving only
        // auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        mNotificationManager.notify(R.id.progressBar, notification);
    }

    /**
     * Static state shared by all calls; holds the progress notification built first.
     */
    private static Notification mNotification;
    private static NotificationManager mNotificationManager;

    /**
     * Removes whichever notification currently uses the shared id.
     */
    public static void cancelNotification(Context context) {
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        mNotificationManager.cancel(R.id.progressBar);
    }
}
