/*
 * Started service that posts a notification with identifier 123 and then launches ActivityAlarm
 * each time it gets a start command. Tapping the notification also opens ActivityAlarm, and it is
 * removed after the tap.
 */
package com.lanlanix.alarmclock;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import br.com.goncalves.pugnotification.notification.PugNotification;

public class AlarmService extends Service {

    private final static String TAG = "Tag";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only through start
        // commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        PugNotification.with(this).load().identifier(123).title("Deactivate alarm")
                .message("An alarm is active").bigTextStyle("An alarm is active")
                .smallIcon(R.drawable.alarm).largeIcon(R.drawable.application_icon).flags(Notification.DEFAULT_LIGHTS)
                .autoCancel(true).vibrate(new long[]{1}).click(ActivityAlarm.class).simple().build();

        // FLAG_ACTIVITY_NEW_TASK is needed because a service context is not an activity. CLEAR_TOP
        // finishes anything stacked above an existing ActivityAlarm in that task so that it is
        // reused.
        Intent alrmAct = new Intent(this, ActivityAlarm.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(alrmAct);

        //at the end return START_NOT_STICKY
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: ");
        super.onDestroy();
    }
}
