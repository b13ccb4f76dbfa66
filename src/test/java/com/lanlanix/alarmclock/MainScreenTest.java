/*
 * Launches the main activity and checks the time picker, the floating menu button and the four
 * pager pages in order. It then builds the options menu into a RoboMenu and checks that the first
 * item opens the preferences screen and the second opens the background chooser.
 */
package com.lanlanix.alarmclock;

import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        App.newProcess();
    }

    @Test
    public void launcherShowsTheFourTabsAndTheMenuOpensSettingsAndBackgrounds() {
        MainActivity main = App.launch();
        assertNotNull(main.findViewById(R.id.timePicker));
        assertNotNull(main.findViewById(R.id.menuFloatingBUtton));

        // Reads the activity's pager field directly. Its adapter gives the page count and titles.
        assertEquals(4, main.pager.getAdapter().getCount());
        assertEquals("Alarm", main.pager.getAdapter().getPageTitle(0));
        assertTrue(App.tab(main, 0) instanceof AlarmActivity);
        assertTrue(App.tab(main, 1) instanceof StopwatchActivity);
        assertTrue(App.tab(main, 2) instanceof NightClockDialog);
        assertTrue(App.tab(main, 3) instanceof ProxFragmentActivity);

        // RoboMenu gives onCreateOptionsMenu a menu to fill without an action bar. Items are then
        // picked by position, 0 and 1.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertTrue(main.onOptionsItemSelected(menu.getItem(0)));
        assertEquals(MyPreferencesActivity.class.getName(), App.nextStartedActivity().getComponent().getClassName());
        assertTrue(main.onOptionsItemSelected(menu.getItem(1)));
        assertEquals(BackgroundChooserActivity.class.getName(), App.nextStartedActivity().getComponent().getClassName());
    }
}
