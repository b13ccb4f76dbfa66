/*
 * Opens the preferences screen and checks that each listed key has a preference. It then opens the
 * snooze SeekBarPreference from the list, moves its dialog SeekBar to 7 and confirms. The stored
 * int must be 7, and a new ActivityAlarm must start its snooze slider at 7.
 */
package com.lanlanix.alarmclock;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceFragment;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void theSettingsListEverySettingAndTheSnoozeMinutesReachTheAlarm() {
        MyPreferencesActivity activity = Robolectric.buildActivity(MyPreferencesActivity.class).setup().get();
        // Runs the pending fragment transaction so that findFragmentById finds the preference
        // fragment.
        ShadowLooper.idleMainLooper();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        for (String key : new String[]{"ringtone_pref", "alarm_noti_pref", "silent_play", "snooze_time_seek_pref",
                "snooze_mode_brightness", "always_on_night", "brightness_night_seekbar", "night_gesture_switch",
                "night_show_date_battery_switch", "list_night_alpha_text"}) {
            assertNotNull(key, settings.findPreference(key));
        }

        SeekBarPreference snooze = (SeekBarPreference) settings.findPreference("snooze_time_seek_pref");
        ListView list = settings.getView().findViewById(android.R.id.list);
        // Finds the list row by comparing each item with the snooze preference, then clicks it to
        // open the preference's dialog.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == snooze) {
                list.performItemClick(null, i, i);
            }
        }
        AlertDialog dialog = (AlertDialog) snooze.getDialog();
        // The first SeekBar in the dialog's views is the snooze slider.
        App.find(dialog.getWindow().getDecorView(), SeekBar.class).get(0).setProgress(7);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(7, App.prefs().getInt("snooze_time_seek_pref", 0));

        // The alarm screen plays a tone when it is built, so the player must report a duration and
        // no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Built with an empty intent, so the slider's starting value comes from the saved
        // preference alone.
        ActivityAlarm alarm = Robolectric.buildActivity(ActivityAlarm.class, new Intent()).setup().get();
        assertEquals(7, alarm.snooze_seekBar.getProgress());
    }
}
