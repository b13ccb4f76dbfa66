/*
 * Follows the Shaking Clock beta entry to ShakingClockSetting, then through its calibrate button
 * to RunCalibration. There the button must start a countdown at "5", become disabled, and finish
 * the activity with a completion toast.
 */
package com.lanlanix.alarmclock;

import android.content.Intent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShakingClockTest {

    @Test
    public void theShakingClockOpensACalibrationThatCountsDownAndCloses() throws Exception {
        App.newProcess();
        App.betaAction("The Shaking Clock");
        Intent opened = App.nextStartedActivity();
        assertEquals(ShakingClockSetting.class.getName(), opened.getComponent().getClassName());

        ShakingClockSetting setting = Robolectric.buildActivity(ShakingClockSetting.class, opened).setup().get();
        setting.findViewById(R.id.calibrate).performClick();
        opened = App.nextStartedActivity();
        assertEquals(RunCalibration.class.getName(), opened.getComponent().getClassName());

        RunCalibration calibration = Robolectric.buildActivity(RunCalibration.class, opened).setup().get();
        Button button = calibration.findViewById(R.id.view_button);
        button.performClick();
        assertEquals("5", button.getText().toString());
        assertFalse(button.isEnabled());
        // The countdown and the closing run on real timers: six seconds.
        for (int wait = 0; wait < 80 && !calibration.isFinishing(); wait++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(calibration.isFinishing());
        assertEquals("Calibration Completed", ShadowToast.getTextOfLatestToast());
        // The last tick shown may be 1 or lower when the activity finishes, so the check allows
        // either.
        assertTrue(Integer.parseInt(button.getText().toString()) <= 1);
    }
}
