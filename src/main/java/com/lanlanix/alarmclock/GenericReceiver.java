/*
 * Turns screen and boot broadcasts into WakeUpService start commands. Screen off sends
 * ACTION_REGISTER_LISTENER, screen on sends ACTION_UNREGISTER_LISTENER, and boot completion starts
 * the service with no action.
 */
package com.lanlanix.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GenericReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, WakeUpService.class);

        // Any other action matches no case and starts nothing.
        switch (intent.getAction()) {

            case Intent.ACTION_SCREEN_OFF:
                i.setAction(Constants.ACTION_REGISTER_LISTENER);
                context.startService(i);
                break;
            case Intent.ACTION_SCREEN_ON:
                i.setAction(Constants.ACTION_UNREGISTER_LISTENER);
                context.startService(i);
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                context.startService(i);
                break;
        }
    }
}
