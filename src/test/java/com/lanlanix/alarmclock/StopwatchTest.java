/*
 * Robolectric tests that drive the stopwatch tab through its buttons and check the shown time, the
 * lap rows, which buttons are visible and notification 151. setUp hands a binder from
 * MyBoundService to every bind of serviceName, so the activity connects to that service. Each
 * click and each advance of the clock is followed by a short real-time sleep and an idle of the
 * main looper, so the stopwatch's update thread can post its time before the test reads the
 * screen.
 */
package com.lanlanix.alarmclock;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StopwatchTest {

    private StopwatchActivity stopwatch;
    /**
     * The same name registers the binder in setUp and, in the second test, fakes a disconnect and
     * a reconnect of that service.
     */
    private final ComponentName serviceName = new ComponentName(App.app(), MyBoundService.class);
    private IBinder binder;

    @Before
    public void setUp() {
        // The device binds StopwatchActivity to the running service.
        binder = Robolectric.setupService(MyBoundService.class).onBind(null);
        // Robolectric then answers any bindService for this component with this binder, so no real
        // service start is needed.
        shadowOf(App.app()).setComponentNameAndServiceForBindService(serviceName, binder);
        App.newProcess();
    }

    private void click(int id) throws InterruptedException {
        stopwatch.getView().findViewById(id).performClick();
        // Lets the update thread post the time it read.
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Advances the clock, then lets the update thread show the time.
     */
    private static void advance(long millis) throws InterruptedException {
        // Idling for a duration moves Robolectric's clock forward by millis and runs the tasks
        // that fall due. The sleep and second idle then let the update thread read the new time
        // and post it.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
        Thread.sleep(50);
        ShadowLooper.idleMainLooper();
    }

    private String shown(int id) {
        return App.text(stopwatch, id);
    }

    @Test
    public void startPauseResumeLapAndReset() throws Exception {
        stopwatch = App.tab(App.launch(), 1);
        // The clock moves only as the test says, not with each frame that the updates draw.
        ShadowChoreographer.setPaused(true);

        click(R.id.buttonStart);
        assertEquals("Stopwatch", App.notification(151).extras.getString("android.title"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(App.notification(151).contentIntent).getSavedIntent().getComponent().getClassName());
        // With the stopwatch started at clock 0, 2500 ms later the pause freezes the display at
        // "00:02:500".
        advance(2500);
        click(R.id.buttonPause);
        assertEquals("00:02:500", shown(R.id.timerText));
        // While paused, 5000 more ms leave the text unchanged.
        advance(5000);
        assertEquals("00:02:500", shown(R.id.timerText));

        click(R.id.buttonResume);
        // After the resume, 1000 ms more give 2500 + 1000 = 3500 ms of running time. Lap 1 is the
        // first child of lapLayout and shows that total as "00:03:500".
        advance(1000);
        click(R.id.buttonLap);
        LinearLayout laps = stopwatch.getView().findViewById(R.id.lapLayout);
        LinearLayout top = (LinearLayout) laps.getChildAt(0);
        assertEquals("1", ((TextView) top.getChildAt(0)).getText().toString());
        assertEquals("00:03:500", ((TextView) top.getChildAt(1)).getText().toString());

        click(R.id.buttonPause);
        click(R.id.buttonReset);
        assertEquals("00:00:000", shown(R.id.timerText));
        assertEquals(0, laps.getChildCount());
        assertEquals(View.VISIBLE, stopwatch.getView().findViewById(R.id.buttonStart).getVisibility());
        for (int id : new int[]{R.id.buttonPause, R.id.buttonResume, R.id.buttonReset, R.id.buttonLap}) {
            assertEquals(View.GONE, stopwatch.getView().findViewById(id).getVisibility());
        }
        // After the reset, notification 151 is gone.
        assertNull(App.notification(151));
    }

    @Test
    public void startWaitsForTheServiceAndALeftStopwatchStopsUpdating() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        stopwatch = App.tab(main.get(), 1);
        // This takes the activity's only bound connection and reports the service as lost. The
        // click on Start that follows then has no effect, so Start stays visible.
        ServiceConnection connection = shadowOf(App.app()).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(serviceName);
        click(R.id.buttonStart);
        assertEquals(View.VISIBLE, stopwatch.getView().findViewById(R.id.buttonStart).getVisibility());

        // Once the service is reconnected, the same click starts the stopwatch and Pause appears.
        connection.onServiceConnected(serviceName, binder);
        click(R.id.buttonStart);
        assertEquals(View.VISIBLE, stopwatch.getView().findViewById(R.id.buttonPause).getVisibility());
        // Tearing down the activity while the stopwatch runs must record no crash. The 100 ms
        // sleep gives the update thread time to run after the activity is destroyed.
        assertEquals(Collections.emptyList(), App.crashesDuring(() -> {
            main.pause().stop().destroy();
            Thread.sleep(100);
        }));
    }
}
