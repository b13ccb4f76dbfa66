/*
 * Robolectric tests for the hand-gesture tab, the fourth page of the main screen, and for
 * WakeUpService, which listens to the proximity sensor. Each test starts from a proximity sensor
 * with a maximum range of 5 that is registered with the sensor service. The helpers pass touch
 * input and sensor readings in through the framework's own entry points. The tests then check the
 * saved preferences, the started and stopped services, the spoken text and the music volume. A
 * reading counts as a wave only when a near reading comes first and a far reading follows it.
 */
package com.lanlanix.alarmclock;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GestureClockTest {

    /**
     * A new instance is made for every test. read() sends events on it, and listening() checks
     * that the service has registered for it.
     */
    private Sensor proximity;

    @Before
    public void setUp() {
        App.newProcess();
        // The device's proximity sensor reads 0 when near and 5 when far.
        proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // The far reading read(5) used in the first test equals this range. The last test lowers
        // the range to 0 to reach the case where a reading of 2 counts as near.
        shadowOf(proximity).setMaximumRange(5);
        sensors().addSensor(proximity);
    }

    private static ShadowSensorManager sensors() {
        return shadowOf((SensorManager) App.app().getSystemService(Context.SENSOR_SERVICE));
    }

    /**
     * Drags across the whole slider at half its height. It sends DOWN at x=1, then a MOVE every 50
     * px while x is below width+100, then UP at width+100 five seconds later. For a width of 300,
     * the MOVEs go to 50, 100 … 350, so the drag ends past the right edge. Idling the main looper
     * then runs whatever the slider posted.
     */
    private static void slide(View slider) {
        long t = SystemClock.uptimeMillis();
        int y = slider.getHeight() / 2;
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        for (int x = 50; x < slider.getWidth() + 100; x += 50) {
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, slider.getWidth() + 100, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Builds WakeUpService with the register action and sends it one start command. It fails at
     * once if no proximity listener was registered, so a later assertion about speech cannot fail
     * for that reason instead.
     */
    private WakeUpService listening() {
        WakeUpService service = Robolectric.buildService(WakeUpService.class,
                new Intent(Constants.ACTION_REGISTER_LISTENER)).create().startCommand(0, 1).get();
        assertTrue(sensors().hasListener(service, proximity));
        return service;
    }

    /**
     * Sends one event to every registered listener, with the distance as the event's only value.
     */
    private void read(float distance) {
        sensors().sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(proximity).setValues(new float[]{distance}).build());
    }

    private static AudioManager music() {
        return (AudioManager) App.app().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Returns the last text given to the most recent TextToSpeech instance. The tests expect null
     * when nothing has been spoken yet.
     */
    private static String spoken() {
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        return shadowOf(tts).getLastSpokenText();
    }

    @Test
    public void slidingOnSavesTheSettingsAndAHandWaveSpeaksTheTime() {
        // Tab index 3 is the gesture fragment, as MainScreenTest asserts.
        ProxFragmentActivity gesture = App.tab(App.launch(), 3);
        View root = gesture.getView();
        root.findViewById(R.id.radioBtnTime).performClick();
        // Picking the time-and-text option must select that button and show proxLinear, the row
        // where the text is typed.
        root.findViewById(R.id.radioBtnTimeInputText).performClick();
        assertTrue(root.findViewById(R.id.radioBtnTimeInputText).isSelected());
        assertEquals(View.VISIBLE, root.findViewById(R.id.proxLinear).getVisibility());
        ((EditText) root.findViewById(R.id.voiceInputText)).setText(" good night");
        // Clears the list so that nextStartedService() below sees only the service started by the
        // slide.
        shadowOf(App.app()).clearStartedServices();

        slide(root.findViewById(R.id.slider4));
        assertEquals(WakeUpService.class.getName(), App.nextStartedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, root.findViewById(R.id.lytSlideOff).getVisibility());
        assertEquals("Turn Screen Off: Try Hand Gesture", ShadowToast.getTextOfLatestToast());
        // The slide stores the text, a speed and pitch of 1, and IntProx 0. With IntProx 0 a wave
        // speaks the time and then the text. The later tests store 1, and then only the text is
        // spoken.
        assertEquals(" good night", App.prefs().getString("textdataProx", null));
        assertEquals(1f, App.prefs().getFloat("speedProx", 0), 0.001);
        assertEquals(1f, App.prefs().getFloat("pitchProx", 0), 0.001);
        assertEquals(0, App.prefs().getInt("IntProx", -1));

        WakeUpService service = listening();
        // A volume other than the maximum is set here, so the check after speaking can show that
        // this value was restored.
        music().setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // Near (0) and then far (5) make one wave. The leading space of the text joins it to the
        // time, as in "The time is 07:05 AM good night".
        read(0);
        read(5);
        assertEquals("The time is " + App.now("hh:mm a") + " good night", spoken());
        // The earlier volume comes back once the time has been spoken.
        ShadowLooper.idleMainLooper();
        assertEquals(3, music().getStreamVolume(AudioManager.STREAM_MUSIC));

        // Sliding the other slider stops WakeUpService and shows the slide-on layout again.
        slide(root.findViewById(R.id.slider6));
        assertEquals(WakeUpService.class.getName(), App.nextStoppedService().getComponent().getClassName());
        assertEquals(View.VISIBLE, root.findViewById(R.id.lytSlideOn).getVisibility());
    }

    @Test
    public void theReadButtonSpeaksAtFullVolumeAndThenSetsItBack() {
        // The volume is set before launch, so the value the screen reads and later restores is 3.
        music().setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        View root = App.<ProxFragmentActivity>tab(App.launch(), 3).getView();
        root.findViewById(R.id.radioBtnInputText).performClick();
        ((EditText) root.findViewById(R.id.voiceInputText)).setText("hello");
        root.findViewById(R.id.readBtn).performClick();
        assertEquals("hello", spoken());
        // While the text is spoken, the music stream is at its maximum.
        assertEquals(music().getStreamMaxVolume(AudioManager.STREAM_MUSIC), music().getStreamVolume(AudioManager.STREAM_MUSIC));
        // The restore to 3 is posted, so it only takes effect after the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(3, music().getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void onlyAFarReadingAfterANearOneSpeaks() {
        // IntProx 1 makes a wave speak the text alone, without the time.
        App.prefs().edit().putString("textdataProx", " hello").putInt("IntProx", 1).commit();
        listening();
        // A far reading without an earlier near one speaks nothing. With a range of 5, 3.4 is
        // still not near, but 3.3 is. So 3.3 followed by 3.4 is a full wave.
        read(5);
        assertNull(spoken());
        read(3.4f);
        assertNull(spoken());
        read(3.3f);
        read(3.4f);
        assertEquals(" hello", spoken());
    }

    @Test
    public void aSensorWithNoRangeCountsTwoAsNear() {
        // A range of 0 moves the near limit to 2: 2.5 does not count as near, 2 does.
        shadowOf(proximity).setMaximumRange(0);
        App.prefs().edit().putString("textdataProx", " hello").putInt("IntProx", 1).commit();
        listening();
        read(2.5f);
        assertNull(spoken());
        read(2);
        read(2.5f);
        assertEquals(" hello", spoken());
    }
}
