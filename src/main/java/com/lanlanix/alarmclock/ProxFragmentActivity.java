/*
 * Drives a gesture-clock screen: the user picks what should be spoken (the time, the time plus
 * typed text, or typed text only), tunes text-to-speech pitch and speed with two seek bars, and
 * can test the text with a read button. Sliding the on slider starts WakeUpService, switches the
 * layout to an active state and saves the text, speed, pitch and mode flag to the default shared
 * preferences. Sliding the off slider restores the layout and stops the service. The fragment is
 * also the TextToSpeech init listener, so speech set-up finishes in onInit after the engine is
 * created in onCreateView.
 */
package com.lanlanix.alarmclock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import co.ceryle.radiorealbutton.RadioRealButton;
import co.ceryle.radiorealbutton.RadioRealButtonGroup;

import java.util.Locale;

import ng.max.slideview.SlideView;


public class ProxFragmentActivity extends Fragment implements TextToSpeech.OnInitListener {

    /**
     * Created in onCreateView with this fragment as its init listener and released in onDestroy;
     * readOut uses it for test playback.
     */
    private TextToSpeech tts;
    private Button btnRead;
    private ImageButton btnSave;
    private EditText voiceInputText;
    private String textdata;
    private SeekBar seekPitch;
    private SeekBar seekSpeed;
    private TextView textPitch;
    private TextView textSpeed;
    /**
     * Multipliers for the speech engine, where 1.0 is normal; the seek bars set them and the on
     * slider saves them as floats.
     */
    private double pitch = 1.0;
    private double speed = 1.0;
    /**
     * Saved as IntProx: 1 when the input-text-only option is chosen, 0 for the other two options.
     */
    private int noTime = 0;

    LinearLayout lytSlideOn;
    LinearLayout lytSlideOff;

    SlideView slideViewOn;
    SlideView slideViewOff;

    Intent intent;

    RadioRealButton btnRadioTime;
    RadioRealButton btnRadioInTime;
    RadioRealButton btnRadioIn;

    Button gestureLogoBtn;
    LinearLayout proxLinear;
    String speechOutputText = "Time";

    /**
     * Set true only by the time option, which makes the on slider save an empty text; it starts
     * false, so until an option is clicked the typed text is saved.
     */
    boolean inTime = false;

    private boolean isServiceRunning=false;
    boolean checkServiceState = false;



    private TextView textRadioChange;

    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.slide_button,
                container, false);

        // Checked once when the view is built; in the shown code the result is only logged.
        checkServiceState = isMyServiceRunning(WakeUpService.class);

        Log.d("Service",String.valueOf(checkServiceState));

        btnRadioTime = rootView.findViewById(R.id.radioBtnTime);
        btnRadioInTime = rootView.findViewById(R.id.radioBtnTimeInputText);
        btnRadioIn = rootView.findViewById(R.id.radioBtnInputText);

        final RadioRealButtonGroup group = rootView.findViewById(R.id.radioGroup);

        seekPitch = rootView.findViewById(R.id.seekPitch);
        seekSpeed = rootView.findViewById(R.id.seekSpeed);

        btnRead = rootView.findViewById(R.id.readBtn);

        textPitch = rootView.findViewById(R.id.textVoicePitch);
        textSpeed = rootView.findViewById(R.id.textSpeed);

        gestureLogoBtn = rootView.findViewById(R.id.proxTextBtn);
        proxLinear = rootView.findViewById(R.id.proxLinear);

        textRadioChange = rootView.findViewById(R.id.textRadioChange);

        // Start state: the text and seek-bar panel and the off slider are hidden, so only the on
        // slider and the option group show.
        proxLinear.setVisibility(View.GONE);

        gestureLogoBtn.setText("The Gesture\nClock");
        gestureLogoBtn.setTypeface(Typeface.DEFAULT_BOLD);

        textRadioChange.setTypeface(Typeface.DEFAULT_BOLD);

        voiceInputText = rootView.findViewById(R.id.voiceInputText);

        lytSlideOff = rootView.findViewById(R.id.lytSlideOff);
        lytSlideOn = rootView.findViewById(R.id.lytSlideOn);

        slideViewOn = rootView.findViewById(R.id.slider4);
        slideViewOff = rootView.findViewById(R.id.slider6);

        lytSlideOff.setVisibility(View.GONE);

        slideViewOn.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideView slideView) {

                lytSlideOn.setVisibility(View.GONE);
                lytSlideOff.setVisibility(View.VISIBLE);

                group.setVisibility(View.GONE);
                proxLinear.setVisibility(View.GONE);


                textRadioChange.setVisibility(View.GONE);

                gestureLogoBtn.setVisibility(View.VISIBLE);
                // The button now names the chosen speech mode, for example "Speech Output:\nTime +
                // InputText".
                gestureLogoBtn.setText("Turn Screen Off:\n Try Hand Gesture\n\nSpeech Output:\n"+speechOutputText);

                //change shape color
                gestureLogoBtn.setBackground(getResources().getDrawable(R.drawable.circle_shape_gesture));

                Log.d("Service in button",String.valueOf(checkServiceState));


                // Starting a service that is already running creates no second instance; the
                // running one just gets another start request.
                Intent i = new Intent(getActivity(), WakeUpService.class);
                getActivity().startService(i);

                // The text is read from the edit box at the moment of the slide, not taken from
                // the value captured when an option was picked.
                if(inTime){

                    textdata = "";

                } else {

                    textdata = voiceInputText.getText().toString();
                }

                // The toast's default message view is restyled in place through
                // android.R.id.message.
                Toast toast= Toast.makeText(getActivity().getApplicationContext(),
                        "Turn Screen Off: Try Hand Gesture", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                View view = toast.getView();
                TextView text = view.findViewById(android.R.id.message);
                text.setTextColor(Color.parseColor("#80ffffff"));
                text.setPadding(50, 5, 50, 5);
                text.setTypeface(Typeface.DEFAULT_BOLD);
                view.setBackgroundResource(R.color.toast);
                toast.show();


                // Each value gets its own commit, so these are four separate synchronous writes to
                // the same default preferences, under textdataProx, speedProx, pitchProx and
                // IntProx.
                SharedPreferences prefsTextData = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editorText = prefsTextData.edit();
                editorText.putString("textdataProx", textdata);
                editorText.commit();


                SharedPreferences prefsSpeedData = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editorSpeed = prefsSpeedData.edit();
                editorSpeed.putFloat("speedProx", (float) speed);
                editorSpeed.commit();

                SharedPreferences prefsPitchData = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editorPitch = prefsPitchData.edit();
                editorPitch.putFloat("pitchProx", (float) pitch);
                editorPitch.commit();

                SharedPreferences prefsIntData = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editorInt = prefsIntData.edit();
                editorInt.putInt("IntProx", noTime);
                editorInt.commit();

            }
        });

        slideViewOff.setOnSlideCompleteListener(new SlideView.OnSlideCompleteListener() {
            @Override
            public void onSlideComplete(SlideView slideView) {

                lytSlideOff.setVisibility(View.GONE);
                lytSlideOn.setVisibility(View.VISIBLE);

                group.setVisibility(View.VISIBLE);

                gestureLogoBtn.setVisibility(View.VISIBLE);
                textRadioChange.setVisibility(View.VISIBLE);

                gestureLogoBtn.setText("THE GESTURE\nCLOCK");

                //change shape color
                gestureLogoBtn.setBackground(getResources().getDrawable(R.drawable.circle_shape_gesture_normal));

                // stopService with the same class Intent stops the service however many start
                // requests it received.
                Intent i = new Intent(getActivity(), WakeUpService.class);
                getActivity().stopService(i);
            }
        });

        // Each option handler moves the group's selection by hand and sets the linked state
        // together: panel visibility, textdata, noTime, inTime and the label.
        btnRadioTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                proxLinear.setVisibility(View.GONE);

                gestureLogoBtn.setVisibility(View.VISIBLE);

                // The time option hides the text panel and clears textdata, and inTime then keeps
                // the saved text empty when the on slider runs.
                textdata = "";

                group.setPosition(0);

                noTime = 0;
                inTime = true;

                speechOutputText = "Time";
                textRadioChange.setText("Speech Output: "+speechOutputText);


            }
        });

        btnRadioInTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textRadioChange.setText("Speech Output: Time + InputText");

                proxLinear.setVisibility(View.VISIBLE);

                group.setPosition(1);

                gestureLogoBtn.setVisibility(View.GONE);

                // Only a snapshot: the read button and the on slider both read the edit box again.
                textdata = voiceInputText.getText().toString();

                noTime = 0;
                inTime = false;

                speechOutputText = "Time + InputText";

            }
        });

        btnRadioIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                textRadioChange.setText("Speech Output: InputText");

                proxLinear.setVisibility(View.VISIBLE);

                group.setPosition(2);

                gestureLogoBtn.setVisibility(View.GONE);

                textdata = voiceInputText.getText().toString();

                noTime = 1;
                inTime = false;

                speechOutputText = "InputText";

            }
        });



        // Engine start-up runs asynchronously, and onInit receives its status later.
        tts = new TextToSpeech(this.getActivity(), this);

        // button on click event
        btnRead.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The box is re-read here, so the test plays the typed text in every mode,
                // including the time option.
                textdata = voiceInputText.getText().toString();
                readOut();
            }

        });

        // setProgress(50) runs before the listener is attached, so pitch keeps its field value of
        // 1.0, which matches 50 on a bar whose maximum is 100.
        seekPitch.setThumbOffset(5);
        seekPitch.setProgress(50);

        seekPitch.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Maps progress to a multiplier with half the maximum as 1.0; the half is an
                // integer division. With a maximum of 100, progress 0 gives 0.0, 50 gives 1.0 and
                // 100 gives 2.0.
                pitch = (float) progress / (seekBar.getMax() / 2);
            }
        });


        seekSpeed.setThumbOffset(5);
        seekSpeed.setProgress(50);

        seekSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Same mapping as pitch: with a maximum of 100, progress 25 gives a speech rate of
                // 0.5 and 75 gives 1.5.
                speed = (float) progress / (seekBar.getMax() / 2);
            }
        });

        return rootView;
    }


    /**
     * Scans the services the ActivityManager reports as running and compares fully qualified class
     * names, returning true on the first match and false when none matches.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {

        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onDestroy() {
        // Don't forget to shutdown tts!
        if (tts != null) {
            // stop halts any speech in progress before shutdown releases the engine.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {

        // The language is set only on success; a failed start-up or an unsupported language is
        // just logged, and readOut still calls speak afterwards.
        if (status == TextToSpeech.SUCCESS) {

            int result = tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This language is not supported");
            }

        } else {
            Log.e("TTS", "Initialization Failed!");
        }

    }

    public void readOut() {

        // The music stream is raised to its maximum for the test, with the system volume UI shown,
        // and currentVolume is kept so the level can be put back.
        AudioManager audio = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI);

        tts.setPitch((float) pitch);
        tts.setSpeechRate((float) speed);
        // The previous level is set back once the text has been spoken.
        tts.setOnUtteranceProgressListener(new RestoreVolumeListener(audio, currentVolume, AudioManager.FLAG_SHOW_UI));
        // QUEUE_FLUSH drops anything still queued, so only the latest text is spoken.
        // An engine that is not ready speaks nothing, so the level goes back at once.
        if (tts.speak(textdata, TextToSpeech.QUEUE_FLUSH, null, "readOut") == TextToSpeech.ERROR) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_SHOW_UI);
        }

    }


}
