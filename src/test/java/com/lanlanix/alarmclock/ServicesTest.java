/*
 * Tests TimeLeftService, SnoozeService and the alarm playback of Util. setUp gives every data
 * source a 60-second duration and clears Util's static util field. Robolectric resets the
 * application for each test but not the static fields of app classes. The helpers write timeStart
 * and read timeLeftAlarm after one second of main-looper time.
 */
package com.lanlanix.alarmclock;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Before
    public void setUp() {
        // The device has the alarm tone, and each test starts a new process.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ReflectionHelpers.setStaticField(Util.class, "util", null);
    }

    /**
     * Formats the current time plus the given minutes as "HH:mm". For example, at 10:00, 525
     * minutes gives "18:45".
     */
    private static String inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return new SimpleDateFormat("HH:mm").format(c.getTime());
    }

    private static void setTimeStart(String time) {
        App.prefs().edit().putString("timeStart", time).commit();
    }

    /**
     * Advances the main looper by one second so that the service's periodic update runs, then
     * returns the stored text.
     */
    private static String timeLeft() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return App.prefs().getString("timeLeftAlarm", null);
    }

    @Test
    public void timeLeftServiceKeepsTheTimeLeftUntilItStops() {
        // 8×60+45 = 525 minutes from now must be shown as "8:45".
        setTimeStart(inMinutes(8 * 60 + 45));
        ServiceController<TimeLeftService> service = Robolectric.buildService(TimeLeftService.class).create().startCommand(0, 1);
        assertEquals("8:45", timeLeft());
        // Earlier in the day than now: the same time tomorrow.
        setTimeStart(inMinutes(-30));
        // A start 30 minutes in the past is taken as the next day, giving 24:00 − 0:30 = "23:30".
        assertEquals("23:30", timeLeft());

        // After destroy, a new timeStart must leave the stored value at "23:30", showing that the
        // updates have stopped.
        service.destroy();
        setTimeStart(inMinutes(60));
        assertEquals("23:30", timeLeft());
    }

    @Test
    public void snoozeServiceRingsAgainAfterTheSnoozeMinutes() throws Exception {
        // A snooze of "0" minutes rings at once. The service works off the main thread, so the
        // loop polls in real time for up to 50×100 ms = 5 s for notification 345.
        App.prefs().edit().putString("snoozeTimeData", "0").commit();
        Robolectric.buildService(SnoozeService.class).create();
        for (int wait = 0; wait < 50 && App.notification(345) == null; wait++) {
            Thread.sleep(100);
        }
        assertEquals("Snooze Active", App.notification(345).extras.getString("android.title"));
        Intent opened = App.nextStartedActivity();
        assertEquals(ActivityAlarm.class.getName(), opened.getComponent().getClassName());
        // The reopened alarm screen must carry FLAG_ACTIVITY_NO_HISTORY.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
    }

    @Test
    public void aStoppedSnoozeServiceRingsNoMore() throws Exception {
        App.prefs().edit().putString("snoozeTimeData", "1").commit();
        ServiceController<SnoozeService> service = Robolectric.buildService(SnoozeService.class);
        // Creating the service must start exactly one timer thread, and destroy must end it.
        List<Thread> timer = App.threadsStartedBy(service::create);
        assertEquals(1, timer.size());
        service.destroy();
        assertTrue(App.allEnd(timer));
    }

    @Test
    public void stopAlarmSilencesAndDropsTheTimeout() {
        Util util = Util.getInstance(App.app());
        // The player keeps to the states a device's player allows.
        shadowOf(Util.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        util.playAlarm();
        assertTrue(Util.player.isPlaying());
        util.stopAlarm();
        assertFalse(Util.player.isPlaying());
        // The next alarm plays the same player again, and the dropped timeout does not cut it short.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        util.playAlarm();
        assertTrue(Util.player.isPlaying());
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        assertTrue(Util.player.isPlaying());
    }

    @Test
    public void aPlayingAlarmStopsAfterTenMinutes() {
        NotificationManager notifications = (NotificationManager) App.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 123 is posted here so the test can check that the timeout cancels it.
        notifications.notify(123, new Notification());
        Util.getInstance(App.app()).playAlarm();

        // The player must still be playing at 599 s and must stop at exactly 600 s. At that point
        // notification 124 replaces 123.
        ShadowLooper.idleMainLooper(599, TimeUnit.SECONDS);
        assertTrue(Util.player.isPlaying());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(Util.player.isPlaying());
        assertEquals("Alarm Has Deactivated!", App.notification(124).extras.getString("android.title"));
        assertNull(App.notification(123));
    }
}
