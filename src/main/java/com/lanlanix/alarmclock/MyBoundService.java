package com.lanlanix.alarmclock;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;

import br.com.goncalves.pugnotification.notification.PugNotification;

/**
 * The stopwatch's clock. StopwatchActivity both starts and binds it and drives it through
 * MyBinder. While it runs, notification 151 tells that the stopwatch is running.
 */
public class MyBoundService extends Service {

    private final IBinder binder = new MyBinder();
    /**
     * Elapsed time of the runs before the current one, in milliseconds.
     */
    private long elapsedBefore = 0;
    /**
     * Uptime when the current run started, or -1 while paused.
     */
    private long runStart = -1;

    public class MyBinder extends Binder {

        /**
         * Starts timing, or resumes it after pause().
         */
        public void start() {
            if (runStart < 0) {
                runStart = SystemClock.elapsedRealtime();
            }
            PugNotification.with(MyBoundService.this)
                    .load()
                    .identifier(151)
                    .title("Stopwatch")
                    .message("The stopwatch is running")
                    .smallIcon(R.drawable.alarm)
                    .largeIcon(R.drawable.application_icon)
                    .autoCancel(false)
                    .click(MainActivity.class)
                    .simple()
                    .build();
        }

        public void pause() {
            elapsedBefore = elapsed();
            runStart = -1;
        }

        public void reset() {
            elapsedBefore = 0;
            runStart = -1;
        }

        /**
         * The elapsed time as "mm:ss:SSS", for example "01:02:500".
         */
        public String getString() {
            long millis = elapsed();
            return String.format("%02d:%02d:%03d", millis / 60000, millis / 1000 % 60, millis % 1000);
        }
    }

    private long elapsed() {
        if (runStart < 0) {
            return elapsedBefore;
        }
        return elapsedBefore + SystemClock.elapsedRealtime() - runStart;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
