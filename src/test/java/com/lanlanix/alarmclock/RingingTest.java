/*
 * Takes an alarm from AlarmManager through AlarmService to the ringing ActivityAlarm screen, then
 * checks the tone, the wake lock, snooze, dismiss and cleanup. ring() schedules an Alarm and pulls
 * the intent held by the next scheduled alarm's PendingIntent. It starts AlarmService with that
 * intent, checks notification 123 and the started ActivityAlarm, and builds that activity through
 * setup(). The screen's player is read from its private field, and the wake lock is the latest one
 * the power manager handed out.
 */
package com.lanlanix.alarmclock;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingingTest {

    /**
     * Every data source is given a duration of 60000 ms and a preparation delay of 0, so prepare
     * finishes at once and playback can start.
     */
    @Before
    public void setUp() {
        // The device has the alarm tone that the app plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private static ActivityController<ActivityAlarm> ring() {
        new Alarm(7, 5, App.app()).setUpAlarmManager();
        AlarmManager alarmManager = (AlarmManager) App.app().getSystemService(Context.ALARM_SERVICE);
        // The saved intent is what the alarm would deliver when it fires.
        Intent fired = shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(AlarmService.class, fired).create().startCommand(0, 1);
        // AlarmService must post notification 123 and open ActivityAlarm.
        assertNotNull(App.notification(123));
        Intent opened = App.nextStartedActivity();
        assertEquals(ActivityAlarm.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityAlarm.class, opened).setup();
    }

    @Test
    public void theAlarmRingsSnoozeCountsDownAndALongPressDismisses() throws Exception {
        ActivityController<ActivityAlarm> screen = ring();
        ActivityAlarm alarm = screen.get();
        // Reads the private field named mediaPlayer, so this test stops working if that field is
        // renamed.
        MediaPlayer player = ReflectionHelpers.getField(alarm, "mediaPlayer");
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(player.isPlaying());
        // On the ring stream, whose volume the screen raises.
        assertEquals(AudioManager.STREAM_RING, shadowOf(player).getAudioAttributes().getVolumeControlStream());
        assertTrue(wakeLock.isHeld());
        // With no saved snooze preference, the slider starts at 10.
        assertEquals(10, alarm.snooze_seekBar.getProgress());

        // A 5-minute snooze stops the tone and removes notification 123. It saves "5" as a string
        // and shows the snooze-mode text.
        alarm.snooze_seekBar.setProgress(5);
        alarm.snooze_button.performClick();
        assertFalse(player.isPlaying());
        assertNull(App.notification(123));
        assertEquals("RUNNING IN SNOOZE MODE", alarm.snooze_mode_view.getText().toString());
        assertEquals("5", App.prefs().getString("snoozeTimeData", null));
        // One second of looper time takes the countdown from 05:00 to 04:59.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("04:59", alarm.button.getText().toString());

        // A long press dismisses the alarm. It finishes the screen, releases the wake lock and
        // releases the player, which leaves it in the END state.
        alarm.button.performLongClick();
        assertTrue(alarm.isFinishing());
        assertFalse(wakeLock.isHeld());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        // Once the screen is destroyed, clockThread must end within one second.
        screen.destroy();
        alarm.clockThread.join(1000);
        assertFalse(alarm.clockThread.isAlive());
    }

    @Test
    public void aScreenThatGoesWithoutTheDismissReleasesTheAlarm() throws Exception {
        ActivityController<ActivityAlarm> screen = ring();
        ActivityAlarm alarm = screen.get();
        MediaPlayer player = ReflectionHelpers.getField(alarm, "mediaPlayer");
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // recreate() destroys the first instance without a long press. It must still release the
        // wake lock and the player and end the clock thread.
        screen.recreate();
        assertFalse(wakeLock.isHeld());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        alarm.clockThread.join(1000);
        assertFalse(alarm.clockThread.isAlive());
    }

    @Test
    public void aToneThatIsGoneRingsTheDefaultAlarmTone() throws Exception {
        Uri gone = Uri.parse("file:///sdcard/Alarms/gone.ogg");
        // Setting this URI as a data source now throws an IOException. The screen must fall back
        // to the default alarm tone and still play.
        ShadowMediaPlayer.addException(DataSource.toDataSource(App.app(), gone), new IOException("no such file"));
        App.prefs().edit().putString("ringtone_pref", gone.toString()).commit();
        MediaPlayer player = ReflectionHelpers.getField(ring().get(), "mediaPlayer");
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(App.app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), shadowOf(player).getDataSource());
    }

    @Test
    public void theSnoozeSliderStaysAtOneMinuteOrMore() {
        ActivityAlarm alarm = ring().get();
        // A progress of 0 is raised to 1. The button text and time_to_snooze follow the corrected
        // value.
        alarm.snooze_seekBar.setProgress(0);
        assertEquals(1, alarm.snooze_seekBar.getProgress());
        assertEquals("1", alarm.button.getText().toString());
        assertEquals(1, alarm.time_to_snooze);
    }
}
