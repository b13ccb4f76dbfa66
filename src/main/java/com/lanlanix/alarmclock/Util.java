/*
 * Holds one shared MediaPlayer for the alarm sound and a Handler that stops it on its own.
 * getInstance builds the single instance on its first call, using the system default alarm tone or
 * the URI saved under "ringtone_pref". playAlarm starts looping playback and schedules the
 * auto-stop, and stopAlarm pauses playback and cancels that schedule. The auto-stop pauses a
 * player that is still playing, posts a notification with identifier 124 and cancels notification
 * 123.
 */
package com.lanlanix.alarmclock;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import br.com.goncalves.pugnotification.notification.PugNotification;

public class Util {

    static MediaPlayer player;
    private static Util util = null;
    private Runnable runnable;
    private Handler handler;
    private Ringtone ringtoneAlarm;
    private String textdata;
    private TextToSpeech tts;
    private final int REQ_CODE_SPEECH_INPUT = 100;
    private int MY_DATA_CHECK_CODE = 0;

    private Util() {
    }

    public static Util getInstance(final Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final String strRingtonePreference = prefs.getString("ringtone_pref", "DEFAULT_SOUND");

        // The preference is read on every call but used only when the instance is first built, so
        // a ringtone chosen later does not replace the existing player.
        if (util == null){
            util = new Util();

            if(strRingtonePreference.equals("DEFAULT_SOUND")) {
                Uri alarmTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
                player = MediaPlayer.create(context, alarmTone);
            } else{
                Uri alarmTone = Uri.parse(strRingtonePreference);
                player = MediaPlayer.create(context, alarmTone);
            }

            util.handler = new Handler();
            // The runnable captures the context passed to this first call and uses it for both
            // notifications.
            util.runnable = new Runnable() {
                @Override
                public void run() {
                    if(util.player.isPlaying()){
                        util.player.pause();

                        PugNotification.with(context)
                                .load()
                                .identifier(124)
                                .title("Alarm Has Deactivated!")
                                .message("An alarm has been deactivated after playing for 60 seconds")
                                .smallIcon(R.drawable.alarm_tab_icon)
                                .largeIcon(R.drawable.alarm_tab_icon)
                                .flags(Notification.DEFAULT_LIGHTS)
                                .autoCancel(true)
                                .vibrate(new long[]{1})
                                .simple()
                                .build();

                        //Canceling the original notification as we don't need it anymore
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
                        notificationManager.cancel(123);
                    }
                }
            };
        }

        return util;
    }


    /**
     * The player is only ever paused, never stopped, so it can start again without prepare().
     */
    public void playAlarm(){
        // Pausing and then starting resumes from the paused position, so calling this while
        // already playing keeps the sound going.
        if(player.isPlaying()){
            player.pause();
        }
        player.setLooping(true);
        player.start();
        // 600000 ms is ten minutes. Each call posts one more run, and removeCallbacks in stopAlarm
        // clears every pending post of this runnable at once.
        handler.postDelayed(runnable, 600000);
    }

    public void stopAlarm() {
        if (player.isPlaying()) {
            player.pause();
        }
        handler.removeCallbacks(runnable);
    }
}
