/*
 * Keeps the shared preference "timeLeftAlarm" updated with the hours and minutes from now until
 * the time stored in "timeStart". onStartCommand posts a runnable on a Handler that keeps
 * reposting itself. Each run reads the start time, works out the gap and commits the result, and
 * onDestroy removes the pending run. Nothing binds to the service, since onBind returns null.
 */
package com.lanlanix.alarmclock;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeLeftService extends Service {

    private static final int UPDATE_INTERVAL = 1000;
    private Handler mRepeatHandler;
    private Runnable mRepeatRunnable;

    Date timePicker;
    Date timeCurrent;
    long difference;
    private static CountDownTimer countDownTimer;

    public TimeLeftService() {
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    public void onCreate() {
        super.onCreate();
    }

    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.d("In TimeLeftService","onStartCommand");

        // Built here rather than in onCreate, so the Handler uses the looper of the thread that
        // runs onStartCommand, which for a service is the main thread.
        mRepeatHandler = new Handler();
        mRepeatRunnable = new Runnable() {
            @Override
            public void run() {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TimeLeftService.this);
                String timeSt = prefs.getString("timeStart", "00:00");
                Log.e("timeLeftAlarm Start", timeSt);

                SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
                Calendar c = Calendar.getInstance();
                String timeCt = dateFormat.format(c.getTime());

                try {
                    // Both strings are parsed with the same "HH:mm" pattern, so both fall on the
                    // same day and their difference is only the gap in clock minutes. Seconds were
                    // dropped when formatting, so the stored value changes only on a minute
                    // boundary.
                    timePicker = dateFormat.parse(timeSt);
                    timeCurrent = dateFormat.parse(timeCt);
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                difference = timePicker.getTime() - timeCurrent.getTime();

                // A start time earlier in the day than now is the same time tomorrow. Example:
                // start 07:30, now 22:45 gives -915 minutes, plus a day 525 minutes, stored as
                // "8:45".
                if(difference<0){
                    difference = difference+24*60*60*1000;
                }
                // Minutes are what remains after whole hours and are not zero-padded, so a gap of
                // 125 minutes is stored as "2:5". Equal times give "0:0".
                long diffMinutes = difference / (60 * 1000) % 60;
                long diffHours = difference / (60 * 60 * 1000);

                final String timeLeftAlarm = diffHours + ":" + diffMinutes;
                Log.e("timeLeftAlarmStr", timeLeftAlarm);
                SharedPreferences prefstimeLeft = PreferenceManager.getDefaultSharedPreferences(TimeLeftService.this);
                SharedPreferences.Editor editortimeLeftService = prefstimeLeft.edit();
                editortimeLeftService.putString("timeLeftAlarm",timeLeftAlarm);
                editortimeLeftService.commit();

                // Reposts itself, so the value is written every UPDATE_INTERVAL until onDestroy.
                mRepeatHandler.postDelayed(this, UPDATE_INTERVAL);
            }
        };
        // The first write comes one interval after start, not at once. START_STICKY asks the
        // system to recreate the service if it is killed.
        mRepeatHandler.postDelayed(mRepeatRunnable, UPDATE_INTERVAL);

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRepeatHandler.removeCallbacks(mRepeatRunnable);
    }

}
