/*
 * Robolectric tests of the alarm tab. They drive the time picker and the FAB menu to add alarms,
 * then check the shown rows, the "Alarm List" preference, the shadow AlarmManager, the countdown
 * texts and notification 121. They also check swipe deletion, the time until an alarm, the minute
 * slider at midnight and the countdown once the screen is gone. Each test starts from a cleared
 * MegaAlarm and a newly launched app.
 */
package com.lanlanix.alarmclock;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    private AlarmActivity alarms;

    /**
     * Clearing the singleton first makes the launch rebuild the alarm list from the saved
     * preferences rather than from the previous test.
     */
    @Before
    public void setUp() {
        App.newProcess();
        alarms = App.tab(App.launch(), 0);
    }

    /**
     * Sets the picker and expands the FAB menu, which adds the alarm.
     */
    private void add(int hour, int minute) {
        alarms.time_picker.setHour(hour);
        alarms.time_picker.setMinute(minute);
        // Collapsing right away leaves the menu closed, so the next add can expand it again;
        // idling runs the work the add posted.
        alarms.fabMenu.expand();
        alarms.fabMenu.collapse();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Only laid-out children are read, so these are the visible rows in screen order.
     */
    private List<String> rows() {
        RecyclerView list = alarms.getView().findViewById(R.id.alarmList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.list_alarm)).getText().toString());
        }
        return rows;
    }

    private void swipe(int row) {
        RecyclerView list = alarms.getView().findViewById(R.id.alarmList);
        int y = list.getChildAt(row).getTop() + 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Twenty-five moves of 40 px each, from x=40 to x=1000, at times t+1 to t+25 ms, followed
        // by the up event at t+26. Idling a second then lets the posted removal run.
        for (int x = 40; x <= 1000; x += 40) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + x / 40, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 26, MotionEvent.ACTION_UP, 1000, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static int scheduledAlarms() {
        // Counts the alarms still pending in the shadow AlarmManager.
        return shadowOf((AlarmManager) App.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size();
    }

    /**
     * Can roll past midnight into the next or previous day.
     */
    private static Calendar inMinutes(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    @Test
    public void addingFromThePickerSavesSchedulesAndCountsDownAndASwipeDeletes() {
        add(7, 5);
        // The duplicate 07:05 must not add a row, so three adds give two rows.
        add(7, 5);
        add(8, 4);

        assertEquals(2, rows().size());
        assertTrue(rows().containsAll(Arrays.asList("7:05 am", "8:04 am")));
        String json = Prefs.getString("Alarm List", null);
        // The JSON is passed as the assertion message, so a failure prints what was saved.
        assertTrue(json, json.contains("\"hour\":7,\"minute\":5") && json.contains("\"hour\":8,\"minute\":4"));
        // 07:05 and 08:04 each keep their own alarm in AlarmManager.
        assertEquals(2, scheduledAlarms());
        assertNotNull(((AlarmManager) App.app().getSystemService(Context.ALARM_SERVICE)).getNextAlarmClock());

        // One second of idling lets the countdown tick and fill in its texts and notification.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Time until earliest alarm:", App.text(alarms, R.id.timerTextView));
        String left = App.text(alarms, R.id.timer);
        assertTrue(left, left.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Time left: " + left, App.notification(121).extras.getString("android.text"));

        // Rows are captured before swiping, because swiping row 1 must leave exactly the old row
        // 0.
        List<String> shown = rows();
        swipe(1);
        assertEquals(shown.subList(0, 1), rows());
        assertEquals(1, scheduledAlarms());
        assertEquals(1, MegaAlarm.getInstance(App.app()).getAlarmList().size());
        swipe(0);
        assertEquals(0, rows().size());
        assertEquals(0, scheduledAlarms());
        assertEquals("No Upcoming Alarms:", App.text(alarms, R.id.timer));
        assertEquals("", App.text(alarms, R.id.timerTextView));
        assertNull(App.notification(121));
        // Deleting the last alarm also resets the saved time left to zero.
        assertEquals("00:00:00", App.prefs().getString("timeLeftTTS", null));
        assertEquals("[]", Prefs.getString("Alarm List", null));
    }

    @Test
    public void theTimeUntilAnAlarmCountsTodayOrTomorrow() {
        // Alarms fire at the start of their minute, so the seconds already past are subtracted.
        // For example, at 10:30:15 the 11:30 alarm is 3600000 − 15000 = 3585000 ms away. The 10:29
        // alarm falls tomorrow, 86400000 − 60000 − 15000 = 86325000 ms away. The 2000 ms tolerance
        // absorbs a clock tick during the test.
        Calendar later = inMinutes(60);
        Calendar earlier = inMinutes(-1);
        int seconds = Calendar.getInstance().get(Calendar.SECOND);
        long hourAhead = 3600000 - seconds * 1000L;
        long dayLessAMinute = 24 * 3600000 - 60000 - seconds * 1000L;

        Alarm alarm = new Alarm(later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE), App.app());
        assertEquals(hourAhead, alarm.getDifferenceInMilli(), 2000);
        alarm = new Alarm(earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE), App.app());
        assertEquals(dayLessAMinute, alarm.getDifferenceInMilli(), 2000);
        assertEquals(hourAhead, new BasicAlarm(later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE)).differenceInMilli, 2000);
        assertEquals(dayLessAMinute, new BasicAlarm(earlier.get(Calendar.HOUR_OF_DAY), earlier.get(Calendar.MINUTE)).differenceInMilli, 2000);

        // The picker's texthrs and textmins show the hours and minutes until the chosen time, so
        // one minute in the past reads as 23 59.
        alarms.time_picker.setHour(later.get(Calendar.HOUR_OF_DAY));
        alarms.time_picker.setMinute(later.get(Calendar.MINUTE));
        assertEquals("01 00", App.text(alarms, R.id.texthrs) + " " + App.text(alarms, R.id.textmins));
        alarms.time_picker.setHour(earlier.get(Calendar.HOUR_OF_DAY));
        alarms.time_picker.setMinute(earlier.get(Calendar.MINUTE));
        assertEquals("23 59", App.text(alarms, R.id.texthrs) + " " + App.text(alarms, R.id.textmins));
    }

    @Test
    public void theMinuteSliderCarriesTheHourOverMidnight() {
        // The clock reads ten to midnight.
        long minuteOfDay = System.currentTimeMillis() / 60000 % 1440;
        // minuteOfDay is the UTC minute of the day, and the offset is folded into −720..719
        // minutes so that UTC plus the offset lands on 23:50. For example, minuteOfDay 600 gives
        // (1430 − 600 + 720) mod 1440 − 720 = −610, and 600 − 610 = −10, which is 1430, or 23:50.
        long offset = Math.floorMod(23 * 60 + 50 - minuteOfDay + 720, 1440) - 720;
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(new SimpleTimeZone((int) offset * 60000, "ten to midnight"));
        // The default zone is restored in finally, so a failed assertion cannot leak the fake zone
        // into other tests.
        try {
            alarms.time_picker.setHour(23);
            alarms.seekBarMinute.setProgress(20);
            assertEquals(0, (int) alarms.time_picker.getHour());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aNewViewCountsDownAloneAndALeftScreenStopsCounting() throws Exception {
        Calendar first = inMinutes(2);
        Calendar second = inMinutes(4);
        add(first.get(Calendar.HOUR_OF_DAY), first.get(Calendar.MINUTE));
        add(second.get(Calendar.HOUR_OF_DAY), second.get(Calendar.MINUTE));
        // The view comes back a second later, as after visiting the other tabs.
        Thread.sleep(1100);
        MainActivity main = (MainActivity) alarms.getActivity();
        // Moving three tabs away and back gives the alarm tab a new view.
        App.tab(main, 3);
        alarms = App.tab(main, 0);
        // 125 s passes the first alarm, which was at most 120 s away, but not the second, which is
        // at least 180 s away, so one alarm remains.
        ShadowLooper.idleMainLooper(125, TimeUnit.SECONDS);
        assertEquals(1, MegaAlarm.getInstance(App.app()).getAlarmList().size());

        // A second main screen, whose alarm tab is opened and then torn down in lifecycle order.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        App.tab(left.get(), 0);
        left.pause().stop().destroy();
        // The next ticks find no screen to update, and stop without throwing.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    @Test
    public void rowsShowTwelveHourTimesEarliestFirstAndDuplicatesAreIgnored() {
        // Midnight, noon and 13:07 cover the 12-hour edge cases; the second 13:07 is a duplicate
        // and adds no row.
        add(0, 0);
        add(12, 0);
        add(13, 7);
        add(13, 7);
        assertEquals(3, rows().size());
        assertTrue(rows().containsAll(Arrays.asList("12:00 am", "12:00 pm", "1:07 pm")));

        List<String> order = rows();
        // A fresh process reloads the saved list, and the rows must come back in the same order.
        App.newProcess();
        alarms = App.tab(App.launch(), 0);
        assertEquals(order, rows());
        // Earliest first: the list is sorted by the time until each alarm.
        long previous = -1;
        for (Alarm alarm : MegaAlarm.getInstance(App.app()).getAlarmList()) {
            // The strict comparison also fails if two alarms share the same time until firing.
            assertTrue(alarm.getDifferenceInMilli() > previous);
            previous = alarm.getDifferenceInMilli();
        }
        assertEquals(3, scheduledAlarms());
    }
}
