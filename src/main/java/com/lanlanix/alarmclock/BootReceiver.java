/*
 * Reacts to any broadcast it receives by opening MainActivity with the boolean extra
 * "FromReceiver" set to true.
 */
package com.lanlanix.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
    public static final String TAG = "tag";

    public BootReceiver() {
        Log.i(TAG, "BootReceiver: ");
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // NEW_TASK is required because a receiver's context is not an activity.
        Intent mainIntent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("FromReceiver", true);
        context.startActivity(mainIntent);

    }
}
