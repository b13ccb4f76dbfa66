/*
 * Waits a user-set number of minutes after the service is created, then raises a snooze
 * notification that opens ActivityAlarm and also launches that activity directly. onCreate reads
 * the minutes from the default preferences into the static INTERVAL_SNOOZE, converts them to
 * milliseconds and schedules one TimerTask, which runs on the Timer's background thread. onDestroy
 * cancels the timer, so stopping the service before the delay ends drops the snooze. The inner
 * TimeDisplayTimerTask does the same work through the main-thread Handler and adds a toast, but
 * onCreate schedules the anonymous task instead.
 */
package com.lanlanix.alarmclock;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import br.com.goncalves.pugnotification.notification.PugNotification;

import java.util.Timer;
import java.util.TimerTask;

public class SnoozeService extends Service {

    private Timer mTimer = null;

    /**
     * Handler used to post work to the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Snooze time in minutes, read from the preferences.
     */
    private static long INTERVAL_SNOOZE = 600000;

    Intent intent;


    @Override
    public IBinder onBind(Intent arg0) {
        // No binding provided
        return null;
    }

    public void onCreate() {
        super.onCreate();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String snoozeTimeData = prefs.getString("snoozeTimeData", "10");
        // A stored "10", which is also the default, gives 10 × 60000 = 600000 ms, ten minutes. A
        // non-numeric string makes parseLong throw NumberFormatException before the timer is
        // created.
        INTERVAL_SNOOZE = Long.parseLong(snoozeTimeData);

        Log.e("INTERVAL_SNOOZE", String.valueOf(INTERVAL_SNOOZE));


        // Runs once, on the Timer thread. Starting an activity from a service context needs
        // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP reuses an ActivityAlarm already in the task by closing
        // the activities above it, and NO_HISTORY keeps the alarm screen off the back stack once
        // it is left.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {

                // Identifier 345 makes a repeated post replace this notification rather than add a
                // second one. Clicking it opens ActivityAlarm, and autoCancel removes it.
                PugNotification.with(getBaseContext())
                        .load()

                        .identifier(345)
                        .title("Snooze Active")
                        .message("Deactivate the Snooze alarm")
                        .bigTextStyle("Snooze timed")
                        .smallIcon(R.drawable.alarm)
                        .largeIcon(R.drawable.application_icon)
                        .flags(Notification.DEFAULT_LIGHTS)
                        .autoCancel(true)
                        .vibrate(new long[]{1})
                        .click(ActivityAlarm.class)
                        .simple()
                        .build();


                startActivity( new Intent( SnoozeService.this, ActivityAlarm.class )
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY) );

            }
        };

        mTimer = new Timer();

        // minutes to milliseconds
        mTimer.schedule(task, INTERVAL_SNOOZE * 60000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A stopped service rings no more: the pending snooze and the timer's thread end here.
        mTimer.cancel();
    }



    /**
     * Posts its body to mHandler, so the notification, toast and activity launch run on the thread
     * that created the service rather than on the Timer thread.
     */
    class TimeDisplayTimerTask extends TimerTask {

        @Override
        public void run() {
            // run on the handler's thread
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("INTERVAL_SNOOZE in ti", String.valueOf(INTERVAL_SNOOZE));

                    PugNotification.with(getBaseContext())
                            .load()
                            .identifier(345)
                            .title("Snooze Active")
                            .message("Deactivate the Snooze alarm")
                            .bigTextStyle("Snooze timed")
                            .smallIcon(R.drawable.alarm)
                            .largeIcon(R.drawable.application_icon)
                            .flags(Notification.DEFAULT_LIGHTS)
                            .autoCancel(true)
                            .vibrate(new long[]{1})
                            .click(ActivityAlarm.class)
                            .simple()
                            .build();

                    // display toast
                    Toast.makeText(getApplicationContext(),
                            "Snooze Service ", Toast.LENGTH_SHORT).show();

                    // Unlike the anonymous task in onCreate, this launch omits
                    // FLAG_ACTIVITY_NO_HISTORY.
                    startActivity( new Intent( SnoozeService.this, ActivityAlarm.class )
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) );
                }
            });
        }
    }

}
