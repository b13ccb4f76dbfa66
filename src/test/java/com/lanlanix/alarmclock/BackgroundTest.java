/*
 * Checks the background chooser end to end. A preview tap changes only what the chooser shows, the
 * set button saves the index and opens the main screen, and the main screen's pager shows the
 * saved drawable.
 */
package com.lanlanix.alarmclock;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * The shadow records which drawable resource the background was created from.
     */
    private static int shownBackground(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void theChosenBackgroundIsSavedAndShownOnTheMainScreen() {
        App.newProcess();
        BackgroundChooserActivity chooser = Robolectric.buildActivity(BackgroundChooserActivity.class).setup().get();
        View layout = chooser.findViewById(R.id.backgroundLayout);
        // With nothing saved, the chooser shows appback.
        assertEquals(R.drawable.appback, shownBackground(layout));

        chooser.findViewById(R.id.w3).performClick();
        assertEquals(R.drawable.w3, shownBackground(layout));
        // A preview tap alone saves nothing; the preference still holds "0".
        assertEquals("0", App.prefs().getString("imageBg", "0"));
        chooser.findViewById(R.id.setBg).performClick();
        assertEquals("3", App.prefs().getString("imageBg", null));

        Intent opened = App.nextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The intent the set button started is launched, so the pager background comes from the
        // saved "3".
        assertEquals(R.drawable.w3, shownBackground(App.launch(opened).pager));

        // Setting again without tapping a preview keeps the saved background.
        chooser = Robolectric.buildActivity(BackgroundChooserActivity.class).setup().get();
        // A new chooser starts from the saved background rather than from appback.
        assertEquals(R.drawable.w3, shownBackground(chooser.findViewById(R.id.backgroundLayout)));
        chooser.findViewById(R.id.setBg).performClick();
        assertEquals("3", App.prefs().getString("imageBg", null));
    }
}
