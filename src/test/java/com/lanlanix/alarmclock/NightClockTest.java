/*
 * Tests the night-clock settings tab, page index 2, and the NightClock activity it opens. setUp
 * launches the app, keeps that tab's fragment and clears the started services. open() clicks a
 * format button and builds NightClock from the intent that the click started. The tests cover the
 * saved background colour and the font, the 12- and 24-hour display, how the settings change the
 * clock, and the update threads ending when either screen goes away. The native graphics mode is
 * needed to read real pixels from the drawn preview.
 */
package com.lanlanix.alarmclock;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NightClockTest {

    /**
     * The tab-2 fragment of the app launched in setUp. Every test drives it through its view and
     * its public fields.
     */
    private NightClockDialog settings;

    @Before
    public void setUp() {
        App.newProcess();
        settings = App.tab(App.launch(), 2);
        shadowOf(App.app()).clearStartedServices();
    }

    /**
     * button is R.id.twelve_hr or R.id.twenty_four_hr. The returned activity has been through
     * setup().
     */
    private NightClock open(int button) {
        settings.getView().findViewById(button).performClick();
        Intent intent = App.nextStartedActivity();
        return Robolectric.buildActivity(NightClock.class, intent).setup().get();
    }

    private static String text(NightClock clock, int id) {
        return ((TextView) clock.findViewById(id)).getText().toString();
    }

    @Test
    public void aPickedBackgroundColourTintsThePreviewAndIsSaved() {
        View background = settings.getView().findViewById(R.id.defaultAndNoImage);
        background.performClick();
        // Choosing a colour background selects that option and deselects the font option.
        assertTrue(background.isSelected());
        assertFalse(settings.getView().findViewById(R.id.btnRadio).isSelected());

        Dialog picker = ShadowDialog.getLatestDialog();
        // The three SeekBars are taken in order as red, green and blue. 0x12, 0x34 and 0x56 (18,
        // 52, 86) give the saved string "#123456".
        List<SeekBar> channels = App.find(picker.getWindow().getDecorView(), SeekBar.class);
        channels.get(0).setProgress(0x12);
        channels.get(1).setProgress(0x34);
        channels.get(2).setProgress(0x56);
        // The dialog is confirmed by the button whose text is "OK", rather than by its position.
        for (Button button : App.find(picker.getWindow().getDecorView(), Button.class)) {
            if (button.getText().toString().equals("OK")) {
                button.performClick();
            }
        }
        assertEquals("#123456", App.prefs().getString("BackColor", null));

        Button preview = settings.nightClockPreview;
        // The preview is drawn into a bitmap of its own size so that one pixel can be read.
        Bitmap drawn = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(drawn));
        // Above the time, inside the round preview.
        assertEquals(Color.parseColor("#123456"), drawn.getPixel(preview.getWidth() / 2, preview.getHeight() / 8));

        NightClock clock = open(R.id.twelve_hr);
        // The opened clock uses the same saved colour as the background drawable of its backColor
        // view.
        assertEquals(Color.parseColor("#123456"), ((ColorDrawable) clock.findViewById(R.id.backColor).getBackground()).getColor());
    }

    @Test
    public void leavingEitherScreenStopsItsClock() throws Exception {
        settings.getView().findViewById(R.id.twenty_four_hr).performClick();
        ActivityController<NightClock> clock = Robolectric.buildActivity(NightClock.class, App.nextStartedActivity());
        // Collects the threads started while NightClock is set up. There must be exactly one, and
        // destroying the activity must end it.
        List<Thread> update = App.threadsStartedBy(clock::setup);
        assertEquals(1, update.size());
        clock.destroy();
        assertTrue(App.allEnd(update));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Fetching tab 2 on a fresh main activity starts one preview thread. Pausing, stopping and
        // destroying the activity must end it without any crash being recorded.
        List<Thread> preview = App.threadsStartedBy(() -> App.tab(main.get(), 2));
        assertEquals(1, preview.size());
        assertEquals(Collections.emptyList(), App.crashesDuring(() -> {
            main.pause().stop().destroy();
            assertTrue(App.allEnd(preview));
        }));
    }

    @Test
    public void everyFontInTheListApplies() {
        // For each entry, the font dialog is reopened and the entry is clicked by position. The
        // entry's name must be saved under FontNightClock. The preview's Typeface must be a
        // different object from before, and the dialog must close.
        for (int item = 0; item < settings.font_radio.length; item++) {
            Typeface before = settings.nightClockPreview.getTypeface();
            settings.getView().findViewById(R.id.btnRadio).performClick();
            AlertDialog fonts = (AlertDialog) ShadowDialog.getLatestDialog();
            fonts.getListView().performItemClick(null, item, item);
            // Runs the work posted by the item click before the results are checked.
            ShadowLooper.idleMainLooper();
            assertEquals(settings.font_radio[item], App.prefs().getString("FontNightClock", null));
            assertNotSame(before, settings.nightClockPreview.getTypeface());
            assertFalse(fonts.isShowing());
        }
    }

    @Test
    public void theNightClockShowsTwelveOrTwentyFourHoursAndFollowsTheSettings() {
        // A battery capacity of 80 must appear as "80%".
        shadowOf((BatteryManager) App.app().getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        NightClock clock = open(R.id.twelve_hr);
        // "hh" is the 12-hour format, and the date uses "EEE, d MMM".
        assertEquals(App.now("hh"), text(clock, R.id.night_hr));
        assertEquals(App.now("mm"), text(clock, R.id.night_min));
        assertEquals(App.now("EEE, d MMM"), text(clock, R.id.dateView));
        assertEquals("80%", text(clock, R.id.batteryView));
        // With no alpha preference set, the hour text is drawn at 0.75.
        assertEquals(0.75f, clock.findViewById(R.id.night_hr).getAlpha(), 0.001);
        // With the gesture switch unset, opening the clock stops WakeUpService.
        assertEquals(WakeUpService.class.getName(), App.nextStoppedService().getComponent().getClassName());

        // Setting the date-and-battery switch to true empties both texts. An alpha of "50" gives
        // 0.5, and the gesture switch makes opening start WakeUpService.
        App.prefs().edit().putBoolean("night_show_date_battery_switch", true)
                .putBoolean("night_gesture_switch", true).putString("list_night_alpha_text", "50").commit();
        clock = open(R.id.twenty_four_hr);
        assertEquals(App.now("HH"), text(clock, R.id.night_hr));
        assertEquals("", text(clock, R.id.dateView));
        assertEquals("", text(clock, R.id.batteryView));
        assertEquals(0.5f, clock.findViewById(R.id.night_hr).getAlpha(), 0.001);
        assertEquals(WakeUpService.class.getName(), App.nextStartedService().getComponent().getClassName());
    }
}
