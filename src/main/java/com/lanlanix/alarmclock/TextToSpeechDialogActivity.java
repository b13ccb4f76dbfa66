/*
 * Shows a dialog-style screen with a transparent window that reads typed text aloud and toggles
 * TextToSpeechService. The TextToSpeech engine is created in onCreate with this activity as its
 * init listener, and onInit selects US English. Two seek bars turn their progress into pitch and
 * rate multipliers. Read applies them, raises music volume to maximum and speaks, and
 * RestoreVolumeListener puts the old level back afterwards. The control button saves the text,
 * speed and pitch to the default preferences, then calls startService(View), which switches
 * between starting the service with a notification and stopping it, and locks or unlocks the
 * sliders to match.
 */
package com.lanlanix.alarmclock;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import br.com.goncalves.pugnotification.notification.PugNotification;

import java.util.Locale;

public class TextToSpeechDialogActivity extends Activity implements TextToSpeech.OnInitListener {

    private TextToSpeech tts;
    private Button btnRead;
    private ImageButton btnSave;
    /**
     * Pitch and rate multipliers, where 1 means normal. They stay at 1 until a seek bar is moved,
     * because setProgress(50) runs before each listener is attached.
     */
    private double pitch=1;
    private double speed=1;
    private EditText voiceInputText;
    private String textdata;
    private SeekBar seekPitch;
    private SeekBar seekSpeed;
    private SeekBar slideThreshold;
    private SeekBar slideInterval;
    /**
     * Sent as extras each time the service is started; nothing in this class changes them from 30
     * and 1.
     */
    private int threshold = 30;
    private int interval = 1;

    /**
     * Tracks only what this activity instance has done; a new instance starts at false whatever
     * state the service is actually in.
     */
    private boolean isServiceRunning = false;
    Button buttonControl;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setBackgroundDrawable( new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.activity_text_to_speech_dialog);


        voiceInputText = findViewById(R.id.voiceInputText);

        btnRead = findViewById(R.id.readBtn);

        tts = new TextToSpeech(this, this);

        btnRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textdata = voiceInputText.getText().toString();
                readOut();
            }
        });

        seekPitch = findViewById(R.id.seekPitch);
        seekPitch.setThumbOffset(5);
        seekPitch.setProgress(50);
        seekPitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress so the midpoint gives 1.0. With a max of 100, 50 gives 50/50 =
                // 1.0, 100 gives 2.0 and 0 gives 0. getMax()/2 is integer division, so an odd max
                // such as 101 divides by 50.
                pitch = (float)progress/(seekBar.getMax()/2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekSpeed = findViewById(R.id.seekSpeed);
        seekSpeed.setThumbOffset(5);
        seekSpeed.setProgress(50);
        seekSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same mapping as the pitch bar, applied to the speech rate.
                speed = (float)progress/(seekBar.getMax()/2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        buttonControl = findViewById(R.id.buttonControl);
        buttonControl.setOnClickListener(new Button.OnClickListener(){
            @Override
            public void onClick(View v) {
                textdata = voiceInputText.getText().toString();

                SharedPreferences prefsTextData = PreferenceManager.getDefaultSharedPreferences(TextToSpeechDialogActivity.this);
                SharedPreferences.Editor editorText = prefsTextData.edit();
                editorText.putString("textdata", textdata);
                // commit() writes synchronously, so the text, speed and pitch are stored before
                // the service is started below.
                editorText.commit();

                SharedPreferences prefsSpeedData = PreferenceManager.getDefaultSharedPreferences(TextToSpeechDialogActivity.this);
                SharedPreferences.Editor editorSpeed = prefsSpeedData.edit();
                editorSpeed.putFloat("speed", (float) speed);
                editorSpeed.commit();

                SharedPreferences prefsPitchData = PreferenceManager.getDefaultSharedPreferences(TextToSpeechDialogActivity.this);
                SharedPreferences.Editor editorPitch = prefsPitchData.edit();
                editorPitch.putFloat("pitch", (float) pitch);
                editorPitch.commit();

                startService(v);
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Built here rather than in onCreate. The same Intent both starts and stops the service,
        // so startService(View) needs onStart to have run first.
        intent = new Intent(TextToSpeechDialogActivity.this, TextToSpeechService.class);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void startService(View v) {
        Button buttonControl = findViewById(R.id.buttonControl);
        if (!isServiceRunning) {
            intent.putExtra("threshold", threshold);
            intent.putExtra("interval", interval);
            // This is the Context overload that takes an Intent, not this class's
            // startService(View).
            startService(intent);
            isServiceRunning = true;
            buttonControl.setText(R.string.buttonControlStopService);
            seekSpeed.setEnabled(false);
            // The pitch and speed sliders stay locked while the service runs, since their values
            // were just saved for it.
            seekPitch.setEnabled(false);







            // Identifier 198 matches the one the stop branch cancels.
            PugNotification.with(this)
                    .load()
                    .identifier(198)
                    .title("The Speaking Clock Service Activated!")
                    .message("Cancel Service")
                    .bigTextStyle("Running!")
                    .smallIcon(R.drawable.radio_tab3)
                    .largeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.application_icon))
                    .flags(Notification.DEFAULT_LIGHTS)
                    .autoCancel(true)
                    .vibrate(new long[] { 1 })
                    .click(TextToSpeechDialogActivity.class)
                    .simple()
                    .build();


        } else {
            stopService(intent);
            isServiceRunning = false;
            buttonControl.setText(R.string.buttonControlStartService);
            seekSpeed.setEnabled(true);
            seekPitch.setEnabled(true);
            NotificationManager nMgrS = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nMgrS.cancel(198);
        }
    }

    @Override
    public void onDestroy() {
        //close the Text to Speech Library
        if(tts != null) {

            // stop() ends any current utterance and shutdown() releases the engine, after which
            // tts can no longer be used.
            tts.stop();
            tts.shutdown();
        }

        super.onDestroy();
    }

    @Override
    public void onInit(int status) {

        if (status == TextToSpeech.SUCCESS) {

            // Missing or unsupported language data is only logged; readOut still calls speak
            // later.
            int result = tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This language is not supported");
            }
        } else {
            Log.e("TTS", "Initialization Failed!");
        }
    }

    public void readOut(){

        // =========================================================================
        //                      STORE CURRENT MUSIC VOLUME
        // =========================================================================
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // =========================================================================
        //                      CHANGE SETTINGS
        // =========================================================================
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);

        // Applied on every call, so the latest slider values take effect for each reading.
        tts.setPitch((float)pitch);
        tts.setSpeechRate((float)speed);

        // =========================================================================
        //                      RE-RESTORE SETTINGS
        // =========================================================================
        // The previous level is set back once the text has been spoken.
        tts.setOnUtteranceProgressListener(new RestoreVolumeListener(audio, currentVolume, AudioManager.FLAG_SHOW_UI));

        // QUEUE_FLUSH drops any speech still playing or queued.
        // An engine that is not ready speaks nothing, so the level goes back at once.
        if (tts.speak(textdata, TextToSpeech.QUEUE_FLUSH, null, "readOut") == TextToSpeech.ERROR) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
        }

    }


}
