/*
 * Speaks the current time aloud when the proximity sensor sees a gesture: something comes close to
 * the sensor and then moves away. The service runs in the foreground with a notification. The
 * sensor listener is added or removed only by start intents carrying
 * Constants.ACTION_REGISTER_LISTENER or ACTION_UNREGISTER_LISTENER. onSensorChanged records a near
 * reading in mPendingWakeUp and calls sayTime on the next far reading. sayTime raises the music
 * volume, reads voice settings and optional extra text from the default shared preferences, and
 * passes the words to the TextToSpeech engine created in onCreate, whose onInit sets the language.
 */
package com.lanlanix.alarmclock;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WakeUpService extends Service implements SensorEventListener, TextToSpeech.OnInitListener {

    private static final int SAMPLING_PERIOD_MICROSECOND = 5;
    private static final int NOTIFICATION_ID = 1;
    private Sensor mProximitySensor;
    private SensorManager mSensorManager;
    private GenericReceiver mGenericReceiver;
    private PowerManager.WakeLock mWakeLock;
    /**
     * Set on a near reading and cleared when the matching far reading fires, so holding a hand
     * over the sensor speaks once, when the hand is taken away.
     */
    private boolean mPendingWakeUp;
    /**
     * Largest distance the sensor reports. It is read once in onCreate and used to place the
     * near/far threshold.
     */
    private float mMaxRange;

    private TextToSpeech tts;

    DateFormat date;
    float pitchProx;
    float speedProx;
    String textdataProx;

    public WakeUpService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Engine setup runs asynchronously, and onInit is called back with the result once it
        // finishes.
        tts = new TextToSpeech(this, this);

        //Receiver setup
        mGenericReceiver = new GenericReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_BOOT_COMPLETED);
        registerReceiver(mGenericReceiver, filter);

        //Wakelock setup
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "wake_up_tag");

        //Sensor setup
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

        mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mMaxRange = mProximitySensor.getMaximumRange();

        Notification notification = new Notification.Builder(getApplication())
        .setSmallIcon(R.drawable.wave_hand_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.application_icon))
                .setContentTitle("Active Service:")
                .setContentText("Gesture Clock Service Activated")
        .build();

            // The ongoing notification under NOTIFICATION_ID 1 keeps the service in the
            // foreground.
            startForeground(NOTIFICATION_ID, notification);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        final float currentRange = event.values[0];

        // The threshold is two thirds of the maximum range. With a 5 cm sensor, readings of 3.33
        // cm or less count as near and anything above counts as far, so 0 followed by 5 speaks
        // once. A maximum range of zero or less uses a fixed threshold of 2 instead.
        if (mMaxRange > 0) {
            // phone with distance sensor in front
            if (currentRange <= mMaxRange * 2 / 3) {
                // something is close, put pending wake up
                mPendingWakeUp = true;
            }
            if (mPendingWakeUp && currentRange > mMaxRange * 2 / 3) {
                // an object is getting away from us and we were waiting for this,
                mPendingWakeUp = false;
                wakePhoneUp();
            }
        }else {
            // phone without distance sensor in front
            if (currentRange <= 2) {
                // something is close, put pending wake up
                mPendingWakeUp = true;
            }
            // Same near-then-far rule as above, with the fixed threshold of 2.
            if (mPendingWakeUp && currentRange > 2) {
                // an object is getting away from us and we were waiting for this,
                mPendingWakeUp = false;
                wakePhoneUp();
            }
        }
    }

    private void wakePhoneUp() {
        sayTime();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is removed even if no register intent ever came. The receiver from onCreate
        // is also removed, and the engine is released.
        mSensorManager.unregisterListener(this, mProximitySensor);
        unregisterReceiver(mGenericReceiver);

        tts.shutdown();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);

        // A sticky restart delivers a null intent, and any other action is ignored, so neither
        // changes the listener.
        if (intent != null && intent.getAction() != null) {
            switch (intent.getAction()) {
                case Constants.ACTION_REGISTER_LISTENER:
                    mSensorManager.registerListener(this, mProximitySensor, SAMPLING_PERIOD_MICROSECOND);
                    break;
                case Constants.ACTION_UNREGISTER_LISTENER:
                    mSensorManager.unregisterListener(this, mProximitySensor);
                    break;
            }
        }

        return START_STICKY;
    }

    /**
     * Raises the music stream to its maximum before speaking and sets it back once spoken. Speed
     * and pitch fall back to 0 when unset. "IntProx" equal to 1 speaks only the stored text.
     */
    @SuppressWarnings("deprecation")
    private void sayTime() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int curVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, AudioManager.FLAG_VIBRATE);
        // curVolume is captured before the volume is raised so the listener can restore it once
        // speaking ends.
        tts.setOnUtteranceProgressListener(new RestoreVolumeListener(audio, curVolume, 0));

        SharedPreferences prefsTextData = PreferenceManager.getDefaultSharedPreferences(this);
        textdataProx= prefsTextData.getString("textdataProx", "");

        SharedPreferences prefsSpeedData = PreferenceManager.getDefaultSharedPreferences(this);
        speedProx = prefsSpeedData.getFloat("speedProx", 0);

        SharedPreferences prefsPitchData = PreferenceManager.getDefaultSharedPreferences(this);
        pitchProx = prefsPitchData.getFloat("pitchProx", 0);

        SharedPreferences prefsIntData = PreferenceManager.getDefaultSharedPreferences(this);
        int noTime = prefsIntData.getInt("IntProx", 0);

        tts.setSpeechRate(speedProx);
        tts.setPitch(pitchProx);

        Calendar now = Calendar.getInstance();
        Date clocalTime = now.getTime();

        // A 12-hour format with an AM/PM marker, such as "07:05 PM" in an English locale. The
        // extra text is appended with no separator, so " wake up" gives "The time is 07:05 PM wake
        // up".
        date = new SimpleDateFormat("hh:mm a");
        String localTime = date.format(clocalTime);

        String id= ""+date.hashCode();
        String saygestureclock = "The time is " + localTime + textdataProx;

        Log.d("Gesture left",saygestureclock);
        int spoken;
        if (noTime == 1 ){

            // QUEUE_FLUSH drops anything still queued or being spoken, so a new gesture cuts off
            // the previous announcement.
            spoken = tts.speak(textdataProx, TextToSpeech.QUEUE_FLUSH, null, id);
        } else {

            spoken = tts.speak(saygestureclock, TextToSpeech.QUEUE_FLUSH, null, id);
        }
        // An engine that is not ready speaks nothing, so the volume goes back at once.
        if (spoken == TextToSpeech.ERROR) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, 0);
        }
    }

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            // Only the language of the default locale is used and its country is dropped. An
            // unsupported language is only logged.
            int result = tts.setLanguage(new Locale(Locale.getDefault().getLanguage()));

            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("Error/TTS", "This Language is not supported");
            } else {

                Log.d("Debug/TTS", "Complete");
            }

        } else {

            Log.e("Error/TTS", "Initialization Failed!");
        }

    }
}
