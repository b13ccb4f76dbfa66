/*
 * A full-screen night clock screen that shows the hour, a blinking colon, the minutes, and
 * optionally the date and battery level, over the lock screen. onCreate reads the default shared
 * preferences to set window flags, screen brightness, text alpha, colors and font, and to start or
 * stop WakeUpService. It then reads the "choose_hour" intent extra to pick a 12-hour or 24-hour
 * pattern, fills the views once, and starts a background thread that refreshes them every second
 * on the UI thread. onDestroy interrupts that thread so the refresh loop ends with the activity.
 */
package com.lanlanix.alarmclock;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Every setting is read once in onCreate, so preference changes only show the next time the
 * activity is created.
 */
public class NightClock extends AppCompatActivity {
    private PowerManager.WakeLock mWakeLock;

    private Window window;
    private ContentResolver cResolver;
    private int brightness;
    private PowerManager mPowerManager;

    /**
     * Holds the stored background color string, or "no_id" when no color has been saved.
     */
    String backColor;
    TextView night_hr;
    TextView night_min;
    TextView night_colon;
    TextView battery_View;
    TextView date_View;
    RelativeLayout backgroundTime;
    RelativeLayout rotateLayout;
    Typeface tf;
    /**
     * Updates the time every second until onDestroy interrupts it.
     */
    Thread t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and action bar changes below run before setContentView, which is the
        // order Android needs for feature-style window flags to apply to the first layout.
        super.onCreate(savedInstanceState);

        // Translucent navigation together with a transparent action bar background lets the
        // clock's background show behind the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The title is disabled before hide(), so no title shows if the bar becomes visible again.
        getSupportActionBar().hide();

        // These two flags let the clock appear over the keyguard and dismiss a non-secure one,
        // which the toast below refers to as working on the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        SharedPreferences mySharedPreferencesAlwaysOn = PreferenceManager.getDefaultSharedPreferences(this);
        // Defaults to false, so the screen may time out unless the user turned this option on.
        boolean always_on_night = mySharedPreferencesAlwaysOn.getBoolean("always_on_night", false);

        if (always_on_night) {
            // FLAG_TURN_SCREEN_ON wakes the display when the window is shown, and
            // FLAG_KEEP_SCREEN_ON then stops it from timing out while the clock is visible.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }

        // Must run before the findViewById calls below, which would otherwise return null.
        setContentView(R.layout.night_text);

        SharedPreferences mySharedPreferencesBrightness = PreferenceManager.getDefaultSharedPreferences(this);
        // A percentage from 0 to 100, defaulting to 20 when the seek bar was never saved.
        int brightness_night_seekbar = mySharedPreferencesBrightness.getInt("brightness_night_seekbar", 20);

        cResolver = getContentResolver();
        window = getWindow();
        WindowManager.LayoutParams layoutpars = window.getAttributes();

        // Reports the brightness percentage that is applied to the window a few lines below.
        Toast toastb = Toast.makeText(getApplicationContext(), "Brightness: " + String.valueOf(brightness_night_seekbar) + "%", Toast.LENGTH_SHORT);
        toastb.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        View viewb = toastb.getView();
        // Restyles the toast's standard message TextView so it stays dim and bold against the dark
        // clock.
        TextView messageb = viewb.findViewById(android.R.id.message);
        messageb.setTextColor(Color.parseColor("#80ffffff"));
        messageb.setPadding(50, 5, 50, 5);
        messageb.setTypeface(Typeface.DEFAULT_BOLD);
        viewb.setBackgroundResource(R.color.toastBack);
        toastb.show();

        // The float cast avoids integer division, for example 20 / 100f gives 0.2f where 20 / 100
        // would give 0. This only overrides brightness for this window, not the system setting.
        layoutpars.screenBrightness = brightness_night_seekbar / (float) 100;
        window.setAttributes(layoutpars);

        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

        SharedPreferences mySharedPreferencesgestureNight = PreferenceManager.getDefaultSharedPreferences(this);
        boolean night_gesture_switch = mySharedPreferencesgestureNight.getBoolean("night_gesture_switch", false);

        // The service is started or stopped on every launch, so its running state follows the
        // current switch value.
        if (night_gesture_switch) {
            startService(new Intent(this, WakeUpService.class));
        } else {
            stopService(new Intent(this, WakeUpService.class));
        }

        night_hr = findViewById(R.id.night_hr);
        night_colon = findViewById(R.id.night_colon);
        night_min = findViewById(R.id.night_min);
        battery_View = findViewById(R.id.batteryView);
        date_View = findViewById(R.id.dateView);
        backgroundTime = findViewById(R.id.backColor);
        rotateLayout = findViewById(R.id.rotateLayout);

        SharedPreferences mySharedPreferencesBattery = PreferenceManager.getDefaultSharedPreferences(this);
        // When true, the date and battery views are blanked rather than filled; when false (the
        // default) both are shown.
        final boolean receive_night_date_battery_switch = mySharedPreferencesBattery.getBoolean("night_show_date_battery_switch", false);

        SharedPreferences mySharedPreferenceslistAlpha = PreferenceManager.getDefaultSharedPreferences(this);
        String alpha_night_text = mySharedPreferenceslistAlpha.getString("list_night_alpha_text", "75");
        // The list value is a percentage string, so the default "75" becomes an alpha of 0.75f; a
        // non-numeric value would make parseFloat throw NumberFormatException.
        float floatValue = Float.parseFloat(alpha_night_text) / 100;
        Log.d("floatValue", Float.toString(floatValue));
        night_hr.setAlpha(floatValue);
        night_colon.setAlpha(floatValue);
        night_min.setAlpha(floatValue);
        battery_View.setAlpha(floatValue);
        date_View.setAlpha(floatValue);

        SharedPreferences prefsBackColor = PreferenceManager.getDefaultSharedPreferences(this);
        backColor = prefsBackColor.getString("BackColor", "no_id");
        Log.d("BackCOlorNightCLock", backColor);
        // "no_id" marks that no color was saved and falls back to black; any other value must be a
        // string Color.parseColor accepts, or it throws IllegalArgumentException.
        if (backColor.equals("no_id")) {
            backgroundTime.setBackgroundColor(Color.parseColor("#000000"));
        } else {
            backgroundTime.setBackgroundColor(Color.parseColor(backColor));
        }


        SharedPreferences prefsTextColor = PreferenceManager.getDefaultSharedPreferences(this);
        String nightTextColor = prefsTextColor.getString("TextColor", "no_id");
        // Same "no_id" fallback as the background, applied to all five text views so they share
        // one color.
        if (nightTextColor.equals("no_id")) {
            night_hr.setTextColor(Color.parseColor("#70ffffff"));
            night_colon.setTextColor(Color.parseColor("#70ffffff"));
            night_min.setTextColor(Color.parseColor("#70ffffff"));
            date_View.setTextColor(Color.parseColor("#70ffffff"));
            battery_View.setTextColor(Color.parseColor("#70ffffff"));
        } else {
            night_hr.setTextColor(Color.parseColor(nightTextColor));
            night_colon.setTextColor(Color.parseColor(nightTextColor));
            night_min.setTextColor(Color.parseColor(nightTextColor));
            date_View.setTextColor(Color.parseColor(nightTextColor));
            battery_View.setTextColor(Color.parseColor(nightTextColor));
        }


        SharedPreferences prefsfont = PreferenceManager.getDefaultSharedPreferences(this);
        String nightFont = prefsfont.getString("FontNightClock", "no_id");

        // Without a saved font all five views use the system sans-serif face.
        if (nightFont.equals("no_id")) {
            night_hr.setTypeface(Typeface.SANS_SERIF);
            night_colon.setTypeface(Typeface.SANS_SERIF);
            night_min.setTypeface(Typeface.SANS_SERIF);
            date_View.setTypeface(Typeface.SANS_SERIF);
            battery_View.setTypeface(Typeface.SANS_SERIF);

        } else {
            // The stored name gets ".ttf" appended and is loaded from the assets folder, so a
            // value "x" loads "x.ttf"; the resulting Typeface is kept in tf and shared by all five
            // views.
            String fontStyleNight = nightFont + ".ttf";
            Log.d("Font", nightFont);
            tf = Typeface.createFromAsset(getAssets(), fontStyleNight);
            night_hr.setTypeface(tf);
            night_colon.setTypeface(tf);
            night_min.setTypeface(tf);
            date_View.setTypeface(tf);
            battery_View.setTypeface(tf);
        }


        Intent intent = getIntent();
        // "1" selects the 12-hour display and "2" the 24-hour display; any other value leaves the
        // time views unset and starts no refresh thread, so t stays null.
        String choose_format = intent.getStringExtra("choose_hour");
        Log.d("Choose_format", choose_format);

        Toast toast = Toast.makeText(getApplicationContext(), "Press Power Key: Works on LockScreen", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        View view = toast.getView();
        TextView message = view.findViewById(android.R.id.message);
        message.setTextColor(Color.parseColor("#80ffffff"));
        message.setPadding(50, 5, 50, 5);
        message.setTypeface(Typeface.DEFAULT_BOLD);
        view.setBackgroundResource(R.color.toastBack);
        toast.show();


        if (choose_format.equals("1")) {

            // The colon fades between alpha 0 and 1 with a 1200 ms start offset and a 50 ms fade,
            // and REVERSE repeat makes each repeat run the opposite way, so it blinks until the
            // view stops animating.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(50); //You can manage the time of the blink with this parameter
            anim.setStartOffset(1200);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            night_colon.startAnimation(anim);
            night_colon.setText(":");

            Calendar c = Calendar.getInstance();
            // "hh" gives a zero-padded 12-hour hour, so 21:07 formats as "09:07".
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
            String Datetime = sdf.format(c.getTime());
            // For "09:07" the hour is the text before the colon, "09"; the reversal steps then
            // take "70:90", keep "70" before the colon and reverse it back to "07" for the
            // minutes.
            String hr = Datetime.substring(0, Datetime.indexOf(':'));
            StringBuilder sb = new StringBuilder(Datetime);
            sb.reverse();
            String revDtm = sb.toString();
            String mm = revDtm.substring(0, revDtm.indexOf(':'));
            sb = new StringBuilder(mm);
            sb.reverse();
            String min = sb.toString();
            night_hr.setText(hr);
            night_min.setText(min);

            //Format date.
            DateFormat df = new SimpleDateFormat("EEE, d MMM");
            // The pattern yields an abbreviated weekday, the unpadded day of month and an
            // abbreviated month, using the device's default locale.
            String date = df.format(Calendar.getInstance().getTime());

            //Find and format battery life.
            BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
            // BATTERY_PROPERTY_CAPACITY returns the remaining charge as a whole percentage, which
            // is shown with a "%" suffix.
            int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            String b = Integer.toString(batLevel) + "%";

            if (!receive_night_date_battery_switch) {
                date_View.setText(date);
                battery_View.setText(b);
            } else {
                battery_View.setText("");
                date_View.setText("");
            }


            // The loop sleeps before each update, so the values set just above cover the first
            // second; updates are posted with runOnUiThread because views may only be changed on
            // the UI thread.
            t = new Thread() {
                @Override
                public void run() {
                    try {
                        // An interrupt during sleep throws InterruptedException, which is caught
                        // below and simply ends run(); an interrupt between sleeps is seen by
                        // isInterrupted() and also ends the loop.
                        while (!isInterrupted()) {
                            Thread.sleep(1000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Every tick rebuilds the hour, minutes, date and battery text
                                    // from scratch, so a change of hour, day or charge level shows
                                    // within about one second.
                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
                                    String Datetime = sdf.format(c.getTime());
                                    String hr = Datetime.substring(0, Datetime.indexOf(':'));
                                    StringBuilder sb = new StringBuilder(Datetime);
                                    sb.reverse();
                                    String revDtm = sb.toString();
                                    String mm = revDtm.substring(0, revDtm.indexOf(':'));
                                    sb = new StringBuilder(mm);
                                    sb.reverse();
                                    String min = sb.toString();
                                    night_hr.setText(hr);
                                    night_min.setText(min);

                                    //Format date.
                                    DateFormat df = new SimpleDateFormat("EEE, d MMM");
                                    String date = df.format(Calendar.getInstance().getTime());

                                    //Find and format battery life.
                                    BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
                                    int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                                    String b = Integer.toString(batLevel) + "%";

                                    // Uses the final local captured from onCreate, so the show or
                                    // hide choice cannot change while the activity lives.
                                    if (!receive_night_date_battery_switch) {
                                        date_View.setText(date);
                                        battery_View.setText(b);
                                    } else {
                                        battery_View.setText("");
                                        date_View.setText("");
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                    }
                }
            };

            // Started only after t is assigned, so onDestroy always has a reference to the running
            // thread in this branch.
            t.start();

        } else if (choose_format.equals("2")) {

            // Same blink setup as the 12-hour branch.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(50); //You can manage the time of the blink with this parameter
            anim.setStartOffset(1200);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            night_colon.startAnimation(anim);
            night_colon.setText(":");

            Calendar c = Calendar.getInstance();
            // "HH" gives a zero-padded 24-hour hour, so 21:07 yields hour "21" and minutes "07",
            // and 05:30 yields "05" and "30".
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
            String Datetime = sdf.format(c.getTime());

            String hr = Datetime.substring(0, Datetime.indexOf(':'));
            StringBuilder sb = new StringBuilder(Datetime);
            sb.reverse();
            String revDtm = sb.toString();
            String mm = revDtm.substring(0, revDtm.indexOf(':'));
            sb = new StringBuilder(mm);
            sb.reverse();
            String min = sb.toString();
            night_hr.setText(hr);
            night_min.setText(min);

            // The date and battery handling matches the 12-hour branch, including the inverted
            // show or hide switch.
            DateFormat df = new SimpleDateFormat("EEE, d MMM");
            String date = df.format(Calendar.getInstance().getTime());

            BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
            int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            String b = Integer.toString(batLevel) + "%";

            if (!receive_night_date_battery_switch) {
                date_View.setText(date);
                battery_View.setText(b);
            } else {
                battery_View.setText("");
                date_View.setText("");
            }


            // Same refresh loop as the 12-hour branch but with the "HH" pattern, so each tick
            // keeps the 24-hour display.
            t = new Thread() {
                @Override
                public void run() {
                    try {
                        while (!isInterrupted()) {
                            Thread.sleep(1000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Calendar c = Calendar.getInstance();
                                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                                    String Datetime = sdf.format(c.getTime());
                                    String hr = Datetime.substring(0, Datetime.indexOf(':'));
                                    StringBuilder sb = new StringBuilder(Datetime);
                                    sb.reverse();
                                    String revDtm = sb.toString();
                                    String mm = revDtm.substring(0, revDtm.indexOf(':'));
                                    sb = new StringBuilder(mm);
                                    sb.reverse();
                                    String min = sb.toString();
                                    night_hr.setText(hr);
                                    night_min.setText(min);

                                    //Format date.
                                    DateFormat df = new SimpleDateFormat("EEE, d MMM");
                                    String date = df.format(Calendar.getInstance().getTime());

                                    //Find and format battery life.
                                    BatteryManager bm = (BatteryManager) getSystemService(BATTERY_SERVICE);
                                    int batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                                    String b = Integer.toString(batLevel) + "%";

                                    if (!receive_night_date_battery_switch) {
                                        date_View.setText(date);
                                        battery_View.setText(b);
                                    } else {
                                        battery_View.setText("");
                                        date_View.setText("");
                                    }
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                    }
                }
            };

            t.start();

        }
    }

    @Override
    protected void onDestroy() {
        // t is null when the format extra matched neither branch; otherwise interrupting it ends
        // the refresh loop so it stops posting updates to this activity's views.
        if (t != null) {
            t.interrupt();
        }
        // The thread is interrupted before super.onDestroy() so no further refresh is posted once
        // the activity is torn down.
        super.onDestroy();
    }
}
