/*
 * Tests the boot and screen broadcasts. BootReceiver must open MainActivity marked as coming from
 * the receiver, and that launch must move the task back and schedule every saved alarm.
 * GenericReceiver must start WakeUpService with the action matching each screen event.
 */
package com.lanlanix.alarmclock;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void bootOpensTheAppInTheBackgroundAndSetsTheSavedAlarmsAgain() {
        // Two saved alarms, written with commit so they are in place before the process is reset.
        App.prefs().edit().putString("Alarm List", "[{\"hour\":6,\"minute\":15},{\"hour\":7,\"minute\":45}]").commit();
        // Clears the singleton so the launch below reads the list from the preference just
        // written.
        App.newProcess();

        new BootReceiver().onReceive(App.app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent opened = App.nextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("FromReceiver", false));

        MainActivity main = App.launch(opened);
        // The alarm tab sees the FromReceiver flag and sends the task to the back instead of
        // showing the screen.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        AlarmManager alarmManager = (AlarmManager) App.app().getSystemService(Context.ALARM_SERVICE);
        // Each saved alarm gets its own scheduled AlarmManager entry.
        assertEquals(2, shadowOf(alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void screenAndBootBroadcastsReachTheGestureClock() {
        GenericReceiver receiver = new GenericReceiver();
        // Screen off registers the gesture listener in WakeUpService, and screen on unregisters
        // it.
        receiver.onReceive(App.app(), new Intent(Intent.ACTION_SCREEN_OFF));
        Intent started = App.nextStartedService();
        assertEquals(WakeUpService.class.getName(), started.getComponent().getClassName());
        assertEquals(Constants.ACTION_REGISTER_LISTENER, started.getAction());

        receiver.onReceive(App.app(), new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(Constants.ACTION_UNREGISTER_LISTENER, App.nextStartedService().getAction());

        receiver.onReceive(App.app(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        started = App.nextStartedService();
        assertEquals(WakeUpService.class.getName(), started.getComponent().getClassName());
        // On boot the service is started with no action at all.
        assertNull(started.getAction());
    }
}
