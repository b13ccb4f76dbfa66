/*
 * Tests the speaking clock. A shake above a threshold, and outside a minimum interval, speaks the
 * time and the saved text. setUp adds an accelerometer and opens TextToSpeechDialogActivity from
 * the beta entry. It types the text and presses the control button, which starts
 * TextToSpeechService with threshold and interval extras. It then builds that service from the
 * same intent. shake() sends x-axis readings to the service's listener, and the tests count what
 * the TextToSpeech instance spoke.
 */
package com.lanlanix.alarmclock;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SpeakingClockTest {

    /**
     * The sensor added in setUp. shake() sends all its events on it.
     */
    private Sensor accelerometer;
    private TextToSpeechDialogActivity dialog;
    /**
     * The controller of the service built in setUp. The first test destroys it to check that its
     * listener and its speech engine are released.
     */
    private ServiceController<TextToSpeechService> service;

    @Before
    public void setUp() {
        App.newProcess();
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors().addSensor(accelerometer);

        App.betaAction("The Speaking Clock");
        Intent opened = App.nextStartedActivity();
        assertEquals(TextToSpeechDialogActivity.class.getName(), opened.getComponent().getClassName());
        dialog = Robolectric.buildActivity(TextToSpeechDialogActivity.class, opened).setup().get();
        ((EditText) dialog.findViewById(R.id.voiceInputText)).setText(" good morning");
        shadowOf(App.app()).clearStartedServices();
        dialog.findViewById(R.id.buttonControl).performClick();

        Intent started = App.nextStartedService();
        // The dialog sends a threshold of 30 and an interval of 1, so a shake of 45 speaks and a
        // shake of 12 does not.
        assertEquals(30, started.getIntExtra("threshold", 0));
        assertEquals(1, started.getIntExtra("interval", 0));
        service = Robolectric.buildService(TextToSpeechService.class, started).create().startCommand(0, 1);
    }

    private static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) App.app().getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * The acceleration goes on the x axis only, with y and z at 0.
     */
    private void shake(float acceleration) {
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[]{acceleration, 0, 0}).build());
    }

    private static int spokenCount() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().size();
    }

    @Test
    public void aShakeSpeaksTheTimeAndTheTextAndStopEndsTheService() {
        assertEquals("Stop Service", ((Button) dialog.findViewById(R.id.buttonControl)).getText().toString());
        assertEquals("The Speaking Clock Service Activated!", App.notification(198).extras.getString("android.title"));

        shake(45);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertEquals("The time is " + App.now("hh:mm a") + " good morning", shadowOf(tts).getLastSpokenText());
        // Reads the private parameter bundle of the framework TextToSpeech. Rate and pitch are
        // stored there scaled by 100, so 100 means 1.0.
        Bundle params = ReflectionHelpers.getField(tts, "mParams");
        assertEquals(100, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
        assertEquals(100, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));

        // Pressing the control button again stops the service and removes notification 198.
        // Destroying the service must unregister its listeners and shut down the engine.
        dialog.findViewById(R.id.buttonControl).performClick();
        assertEquals(TextToSpeechService.class.getName(), App.nextStoppedService().getComponent().getClassName());
        assertNull(App.notification(198));
        service.destroy();
        assertFalse(sensors().hasListener(service.get()));
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void onlyShakesOverTheThresholdAndOutsideTheIntervalSpeak() {
        // The second shake comes within the one-second interval and is ignored. After one second,
        // 12 is below the threshold of 30 and is ignored too. Only the last 45 speaks again.
        shake(45);
        shake(45);
        assertEquals(1, spokenCount());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shake(12);
        assertEquals(1, spokenCount());
        shake(45);
        assertEquals(2, spokenCount());
    }
}
