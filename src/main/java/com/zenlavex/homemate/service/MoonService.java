/*
 * Keeps a started service in the foreground and schedules a repeating wakeup broadcast to
 * MoonReceiver. Each onStartCommand call promotes the service with startForeground, starts
 * TempService on API 18 and above, and then re-registers the alarm. When the intent carries the
 * startVicenterService extra, it also launches ViCenterService from a background thread after 15
 * seconds. Returning START_STICKY asks the system to recreate the service after it is killed, and
 * onDestroy starts it again.
 */
package com.zenlavex.homemate.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.zenlavex.homemate.broadcastreceiver.MoonReceiver;
import com.zenlavex.homemate.data.IntentKey;
import com.zenlavex.homemate.util.LogUtil;

import java.util.Calendar;

public class MoonService extends Service {

    private final static String TAG = "MoonService";
    /**
     * Repeat period in milliseconds: 3 * 60 * 1000 = 180000, the same as the 180-second offset
     * used for the first trigger.
     */
    private static final int TIME_INTERVAL_ALARM = 3 * 60 * 1000;//闹钟时间间隔
    private PendingIntent mAlarmSender;//闹钟发射器

    public MoonService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * 服务创建
     */
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(TAG, "onCreate()");
    }

    /**
     * 开启闹钟任务
     */
    private void startRepeatAlarm() {
        Intent intent = new Intent(this, MoonReceiver.class);
        intent.setAction(IntentKey.HOMEMATE_ALARM);
        // Request code 0 and flags 0 with the same intent yield an equal PendingIntent on every
        // call, so setRepeating replaces the earlier alarm instead of adding another.
        mAlarmSender = PendingIntent.getBroadcast(this, 0, intent, 0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, 3 * 60);//闹钟每3分钟执行一次
        long triggerAtTime = calendar.getTimeInMillis();
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        // RTC_WAKEUP counts in wall-clock time and wakes the device; the alarm first fires three
        // minutes from now and then every TIME_INTERVAL_ALARM.
        am.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, TIME_INTERVAL_ALARM, mAlarmSender);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(TAG, "onStartCommand()");
        Notification notification = new Notification();
        startForeground(1, notification);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent tmpService = new Intent(MoonService.this, TempService.class);
            startService(tmpService);
        }
        startRepeatAlarm();
        if (intent != null && intent.hasExtra("startVicenterService")) {
            // The 15-second sleep runs on a new thread so that onStartCommand, which runs on the
            // main thread, returns at once.
            new Thread() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(15 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Intent vicenterServiceIntent = new Intent(MoonService.this, ViCenterService.class);
                    startService(vicenterServiceIntent);
                }
            }.start();
        }

        /** 服务被杀死后自动重启*/
        return Service.START_STICKY;
    }

    /**
     * 服务销毁
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy()");
        Intent sevice = new Intent(this, MoonService.class);
        startService(sevice);
    }
}
