/*
 * Runs the full-screen alarm screen over the lock screen: it plays a looping tone, shows a clock
 * that refreshes every second, and offers a snooze length on a seek bar. Pressing snooze stops the
 * tone, counts down on the large button, dims the window and starts a Timer. When that Timer
 * fires, it restores the snooze controls, posts a notification, brings back the system brightness,
 * wakes the screen, brings this activity to the front and starts the tone again. A long press on
 * the large button dismisses the alarm. The click handlers share the player, the timers, the wake
 * locks and the check flags, and onDestroy uses those flags to release whatever is still held.
 */
package com.lanlanix.alarmclock;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import br.com.goncalves.pugnotification.notification.PugNotification;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class ActivityAlarm extends AppCompatActivity {

    /**
     * Replaced by a new player each time a snooze ends, and set to null on dismiss so that
     * onDestroy does not release it a second time.
     */
    private MediaPlayer mediaPlayer;
    /**
     * The tone plays on the ring stream, the one whose volume onCreate raises.
     */
    private final AudioAttributes ringStream = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_RING).build();
    Uri alarmTone;
    Button snooze_button;
    int time_to_snooze;
    String time_to_snooze_countdown_string;
    SeekBar snooze_seekBar;
    TextView snooze_timer_view;
    TextView snooze_mode_view;
    int check_alarm = 0;
    /**
     * Becomes true on the first snooze; the dismiss handler and onDestroy rely on it to know that
     * timer_snooze exists before they cancel it.
     */
    boolean check_running = false;
    Thread clockThread;
    /**
     * Static, so one countdown is shared by every instance of this activity; stopCountdown and
     * onFinish set it back to null.
     */
    private static CountDownTimer countDownTimer;
    String countdownText;
    PowerManager powerManager;
    /**
     * System brightness from 0 to 255, or -1 when it could not be read; it is put back on the
     * window when a snooze ends.
     */
    int currentBrightness;
    PowerManager.WakeLock wakeLock;
    PowerManager.WakeLock screenLock;
    Animation animation, animationZoom;
    Button button;
    boolean animationZoom_running = false;
    Timer timer_snooze;
    RelativeLayout rootLayout;
    /**
     * Set by onUserLeaveHint when the user leaves the screen.
     */
    boolean homeButtonPressed = false;
    /**
     * Becomes true once screenLock has been created and acquired, so screenLock is null while this
     * is false.
     */
    boolean check_screenwake_running = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The window is translucent and full screen, and the action bar is hidden, so the
        // background image fills the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().hide();



        // These flags show the window over the keyguard, dismiss the keyguard, turn the screen on
        // and keep it on, so the alarm can be seen on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);


        setContentView(R.layout.activity_activity_alarm);
        powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // This CPU wake lock is held for the whole alarm. It is released in the long-press dismiss
        // handler, after finish(), or in onDestroy when the screen goes away otherwise.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");
        wakeLock.acquire();

        rootLayout = findViewById(R.id.rt);


        SharedPreferences prefsBg = PreferenceManager.getDefaultSharedPreferences(this);
        // The background choice is stored as a string index. parseInt throws on a string that is
        // not a number, and any index outside 0 to 5 keeps the layout's own background.
        String bgImage = prefsBg.getString("imageBg","0");
        int positionImg = Integer.parseInt(bgImage);
        Log.d("bgImageString", bgImage);

        switch (positionImg) {
            case 0:
                rootLayout.setBackgroundResource(R.drawable.appback);
                break;
            case 1:
                rootLayout.setBackgroundResource(R.drawable.w1);
                break;
            case 2:
                rootLayout.setBackgroundResource(R.drawable.w2);
                break;
            case 3:
                rootLayout.setBackgroundResource(R.drawable.w3);
                break;
            case 4:
                rootLayout.setBackgroundResource(R.drawable.w4);
                break;
            case 5:
                rootLayout.setBackgroundResource(R.drawable.w5);
                break;
        }

        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes notification 121 if it was posted, now that the alarm screen itself is showing.
        nMgr.cancel(121);


        boolean silent_play = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("silent_play", false);

        // Unless silent play is on, this forces the normal ringer mode and sets the ring stream,
        // which the tone uses, to the notification stream's maximum volume, without a sound or
        // vibration for the change.
        if(silent_play == false) {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            audio.getStreamVolume(AudioManager.STREAM_RING);
            final int max = audio.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
            audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            audio.setStreamVolume(AudioManager.STREAM_RING, max, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }

        // The -1 default covers a device where the setting cannot be read.
        currentBrightness = android.provider.Settings.System.getInt(getContentResolver(),
                android.provider.Settings.System.SCREEN_BRIGHTNESS, -1);

        snooze_mode_view = findViewById(R.id.snooze_mode_view);

        button = this.findViewById(R.id.button2);

        // Spins the button once every 6 seconds about its centre, forever. The snooze handlers
        // cancel it while the button shows numbers, and it restarts when a snooze ends.
        animation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(6000);
        animation.setRepeatCount(Animation.INFINITE);


        button.startAnimation(animation);



        button.setText("Wake Up!");

        // Updates the clock text once per second
        clockThread = new Thread() {

            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                Calendar c = Calendar.getInstance();
                                // Gives the day and a 12-hour time with no AM/PM mark, for example
                                // "Mon 07:05".
                                SimpleDateFormat sdf = new SimpleDateFormat("EEE hh:mm");
                                String Datetime = sdf.format(c.getTime());

                                snooze_timer_view.setText(Datetime);

                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        clockThread.start();

        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // With no saved choice, this falls back to the system's default alarm URI. The value
        // "true" also selects the default alarm tone.
        String strRingtonePreference = preference.getString("ringtone_pref", Settings.System.DEFAULT_ALARM_ALERT_URI.toString());
        Log.d("strRingtoneDefault", strRingtonePreference);



        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // Read only to be logged.
        String alarm_preview_data = prefs.getString("alarm_preview_data", "0");
        Log.d("alarm_preview_data", alarm_preview_data);

        if (strRingtonePreference.equals("true")) {
            alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        }
        else {
            alarmTone = Uri.parse(strRingtonePreference);
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer = createPlayer(alarmTone);
        Log.d("alarmTone", strRingtonePreference);
        // Looping keeps the tone playing until snooze or dismiss stops it.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();



        // The saved snooze length is in minutes, 10 by default, and it also sets the seek bar's
        // starting position.
        int snooze_time_seek_pref = PreferenceManager.getDefaultSharedPreferences(this).getInt("snooze_time_seek_pref", 10);
        time_to_snooze_countdown_string = Integer.toString(snooze_time_seek_pref);
        snooze_timer_view = findViewById(R.id.snooze_timer_view);
        snooze_seekBar = findViewById(R.id.snooze_seekBar);
        snooze_button = findViewById(R.id.snooze_Button);
        snooze_seekBar.setProgress(snooze_time_seek_pref);
        time_to_snooze = snooze_time_seek_pref;
        Log.d("Time to snooze", Integer.toString(time_to_snooze));



        snooze_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // A progress below 1 is clamped: setProgress(1) calls this listener again with 1,
                // so the shortest snooze is one minute. The button shows the chosen minutes in
                // large text and stops spinning.
                if (progress < 1) {
                    snooze_seekBar.setProgress(1);
                    time_to_snooze_countdown_string = Integer.toString(1);
                    button.setText(Integer.toString(1));
                    time_to_snooze = 1;
                } else {
                    time_to_snooze_countdown_string = Integer.toString(progress);
                    button.setText(Integer.toString(progress));
                    time_to_snooze = progress;
                }

                button.setTextSize(50);
                animation.cancel();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        snooze_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks that timer_snooze and the countdown exist, so that dismiss and onDestroy
                // cancel them.
                check_running = true;

                mediaPlayer.stop();


                animation.cancel();


                button.setTextSize(50);
                snooze_mode_view.setText("RUNNING IN SNOOZE MODE");
                snooze_button.setVisibility(View.GONE);
                snooze_seekBar.setVisibility(View.GONE);


                // Converts minutes to milliseconds, for example 10 × 60 × 1000 = 600000. This is
                // the span the Timer below uses.
                int noOfMinutes = time_to_snooze * 60 * 1000;

                startTimer(noOfMinutes);

                NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                nMgr.cancel(123);

                // The brightness preference is a percentage, 3 by default, which gives 0.03. It
                // affects only this window, not the system setting.
                int brightness = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getInt("snooze_mode_brightness", 3);
                getContentResolver();
                Window window = getWindow();
                WindowManager.LayoutParams layoutpars = window.getAttributes();
                layoutpars.screenBrightness = brightness / (float)100;
                window.setAttributes(layoutpars);


                SharedPreferences prefsSnoozeTime = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                android.content.SharedPreferences.Editor editorSnooze = prefsSnoozeTime.edit();
                // Saves the chosen minutes as a string; commit writes it before the handler goes
                // on.
                editorSnooze.putString("snoozeTimeData", String.valueOf(time_to_snooze));

                editorSnooze.commit();



                // The Timer task runs on the Timer's own thread after the same span as the
                // countdown. View changes are posted to the main thread, while the tone restart
                // below runs straight away on the Timer thread.
                timer_snooze = new Timer();
                timer_snooze.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                snooze_seekBar.setVisibility(View.VISIBLE);
                                snooze_button.setVisibility(View.VISIBLE);
                                snooze_mode_view.setText("Snooze mins:");
                                button.startAnimation(animation);
                                animationZoom_running = true;
                                button.setTextSize(25);
                                button.setText("Wake Up!");

                                // Posts notification 345, which the dismiss handler removes.
                                // Tapping it reopens this activity.
                                PugNotification.with(getBaseContext())
                                        .load()
                                        .identifier(345)
                                        .title("Snooze Active")
                                        .message("Deactivate the Snooze alarm")
                                        .bigTextStyle("Deactivate the Snooze alarm")
                                        .smallIcon(R.drawable.alarm)
                                        .largeIcon(R.drawable.application_icon)
                                        .flags(Notification.DEFAULT_LIGHTS)
                                        .autoCancel(true)
                                        .vibrate(new long[]{1})
                                        .click(ActivityAlarm.class)
                                        .simple()
                                        .build();

                                getContentResolver();
                                Window window = getWindow();
                                WindowManager.LayoutParams layoutpars = window.getAttributes();
                                // The system setting runs from 0 to 255; -1, when it could not be
                                // read, leaves the window on the system brightness.
                                layoutpars.screenBrightness = currentBrightness / (float)255;
                                window.setAttributes(layoutpars);

                                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                                // This wake lock turns the screen on at full brightness when the
                                // snooze ends. The flag set next tells the dismiss handler that it
                                // must release this lock, and a later snooze releases it here first.
                                if (check_screenwake_running) {
                                    screenLock.release();
                                }
                                screenLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
                                screenLock.acquire();

                                check_screenwake_running = true;

                                // NEW_TASK is needed because this may start the activity outside
                                // the current task. CLEAR_TOP clears anything opened above it, so
                                // the alarm comes back to the front.
                                startActivity(new Intent(ActivityAlarm.this, ActivityAlarm.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                            }
                        });
                        // The ringtone preference is read again, so a tone changed during the
                        // snooze is the one that plays.
                        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        String strRingtonePreference = preference.getString("ringtone_pref", Settings.System.DEFAULT_ALARM_ALERT_URI.toString());
                        Log.d("strRingtoneDefault", strRingtonePreference);

                        if (strRingtonePreference.equals("true")) {
                            alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                        } else {
                            alarmTone = Uri.parse(strRingtonePreference);
                        }

                        mediaPlayer = new MediaPlayer();
                        mediaPlayer = createPlayer(alarmTone);
                        mediaPlayer.setLooping(true);
                        mediaPlayer.start();

                        // The task runs only once, and cancel ends the Timer's thread.
                        timer_snooze.cancel();
                    }
                }, time_to_snooze * 60000);
            }
        });

        // The order matters: the player is stopped and released, then the snooze Timer, countdown
        // and screen lock are ended if a snooze began, and the notifications are cleared. Last,
        // the screen is finished and the CPU wake lock is released. Afterwards onDestroy finds the
        // player null and the locks not held, so nothing is released twice.
        button.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                if (check_running) {
                    timer_snooze.cancel();
                    stopCountdown();

                    if (check_screenwake_running) {
                        screenLock.release();
                    }
                }

                animation.cancel();

                NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                nMgr.cancel(345);
                nMgr.cancel(123);


                finish();
                wakeLock.release();
                return true;
            }
        });

    }

    /**
     * Releases what the alarm still holds when the screen goes away, after the long-press dismiss
     * or otherwise (a rotation, or the relaunch when a snooze ends).
     */
    @Override
    protected void onDestroy() {
        // Interrupting the clock thread ends its sleep loop, so it stops posting updates to a
        // destroyed screen.
        clockThread.interrupt();
        if (check_running) {
            // Cancelling a Timer that has already been cancelled does nothing, so this is harmless
            // after a dismiss.
            timer_snooze.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (check_screenwake_running && screenLock.isHeld()) {
            screenLock.release();
        }
        super.onDestroy();
    }

    /**
     * A prepared player of the tone on the ring stream. A tone that can no longer be played gives
     * no player, and the default alarm tone rings instead.
     */
    private MediaPlayer createPlayer(Uri tone) {
        // Each player is built with the ring-stream attributes and a new audio session.
        MediaPlayer player = MediaPlayer.create(getBaseContext(), tone, null, ringStream, AudioManager.AUDIO_SESSION_ID_GENERATE);
        if (player == null) {
            player = MediaPlayer.create(getBaseContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), null, ringStream, AudioManager.AUDIO_SESSION_ID_GENERATE);
        }
        return player;
    }

    /**
     * The back key does nothing, so back cannot leave the alarm screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Clears the shared static countdown, so a later snooze starts with a fresh one.
     */
    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * The argument is in milliseconds, and the countdown ticks once per second.
     */
    private void startTimer(int noOfMinutes) {
        countDownTimer = new CountDownTimer(noOfMinutes, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows minutes and seconds within the hour. For example, 125000 ms gives 2 − 0
                // minutes and 125 − 120 seconds, which is "02:05". Whole hours are dropped, so
                // 3700000 ms shows "01:40".
                countdownText = String.format("%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                button.setText(countdownText);
                Log.d("In coundown timer", "OK");
            }

            @Override
            public void onFinish() {
                // Puts the "Wake Up!" label back; the tone is restarted by the snooze Timer, not
                // here.
                button.setTextSize(25);
                button.setText("Wake Up!");

                countDownTimer = null;
            }

        }.start();
    }

    @Override
    protected void onUserLeaveHint() {
        Log.d("onUserLeaveHint", "Home button pressed");
        homeButtonPressed = true;
        super.onUserLeaveHint();
    }

}
