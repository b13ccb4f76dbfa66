package com.lanlanix.alarmclock;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The speaking clock: a shake of the phone speaks the time followed by the text that
 * TextToSpeechDialogActivity saved, at its saved speed and pitch.
 */
public class TextToSpeechService extends Service implements SensorEventListener, TextToSpeech.OnInitListener {

    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private TextToSpeech tts;
    /**
     * The acceleration, gravity taken off, that counts as a shake, in m/s².
     */
    private int threshold;
    /**
     * Seconds after a spoken shake during which further shakes are ignored.
     */
    private int interval;
    /**
     * Uptime of the last shake that spoke; far in the past, so the first shake always speaks.
     */
    private long lastShake = Long.MIN_VALUE / 2;

    @Override
    public void onCreate() {
        super.onCreate();

        // The engine starts asynchronously; onInit sets the language once it is ready.
        tts = new TextToSpeech(this, this);

        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        threshold = intent.getIntExtra("threshold", 30);
        interval = intent.getIntExtra("interval", 1);
        mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);

        return START_NOT_STICKY;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        double acceleration = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
        long now = SystemClock.elapsedRealtime();

        if (acceleration >= threshold && now - lastShake >= interval * 1000L) {
            lastShake = now;
            sayTime();
        }
    }

    /**
     * Worded as WakeUpService's sayTime: the saved text follows the time with no separator.
     */
    private void sayTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String textdata = prefs.getString("textdata", "");
        tts.setSpeechRate(prefs.getFloat("speed", 1));
        tts.setPitch(prefs.getFloat("pitch", 1));

        String localTime = new SimpleDateFormat("hh:mm a").format(Calendar.getInstance().getTime());
        tts.speak("The time is " + localTime + textdata, TextToSpeech.QUEUE_FLUSH, null, "speakingClock");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mSensorManager.unregisterListener(this);
        tts.shutdown();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(new Locale(Locale.getDefault().getLanguage()));
        } else {
            Log.e("Error/TTS", "Initialization Failed!");
        }
    }
}
