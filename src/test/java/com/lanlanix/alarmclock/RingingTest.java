package com.lanlanix.alarmclock;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.PowerManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RingingTest {

    @Before
    public void setUp() {
        // The device has the alarm tone that the app plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    private static ActivityAlarm ring() {
        new Alarm(7, 5, App.app()).setUpAlarmManager();
        AlarmManager alarmManager = (AlarmManager) App.app().getSystemService(Context.ALARM_SERVICE);
        Intent fired = shadowOf(shadowOf(alarmManager).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(AlarmService.class, fired).create().startCommand(0, 1);
        assertNotNull(App.notification(123));
        Intent opened = App.nextStartedActivity();
        assertEquals(ActivityAlarm.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityAlarm.class, opened).setup().get();
    }

    @Test
    public void theAlarmRingsSnoozeCountsDownAndALongPressDismisses() {
        ActivityAlarm alarm = ring();
        MediaPlayer player = ReflectionHelpers.getField(alarm, "mediaPlayer");
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(player.isPlaying());
        assertTrue(wakeLock.isHeld());
        assertEquals(10, alarm.snooze_seekBar.getProgress());

        alarm.snooze_seekBar.setProgress(5);
        alarm.snooze_button.performClick();
        assertFalse(player.isPlaying());
        assertNull(App.notification(123));
        assertEquals("RUNNING IN SNOOZE MODE", alarm.snooze_mode_view.getText().toString());
        assertEquals("5", App.prefs().getString("snoozeTimeData", null));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("04:59", alarm.button.getText().toString());

        alarm.button.performLongClick();
        assertTrue(alarm.isFinishing());
        assertFalse(wakeLock.isHeld());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void theSnoozeSliderStaysAtOneMinuteOrMore() {
        ActivityAlarm alarm = ring();
        alarm.snooze_seekBar.setProgress(0);
        assertEquals(1, alarm.snooze_seekBar.getProgress());
        assertEquals("1", alarm.button.getText().toString());
        assertEquals(1, alarm.time_to_snooze);
    }
}
