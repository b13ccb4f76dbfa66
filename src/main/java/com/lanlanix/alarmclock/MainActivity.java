/*
 * Builds the launcher screen in a fixed order: it reads the saved "imageBg" index from the default
 * preferences, paints the matching drawable on the pager, and then attaches an adapter that
 * creates the four tab fragments by position. The adapter's getItem, getCount and getPageTitle
 * must agree on positions 0 to 3. The options menu only starts other activities and holds no state
 * of its own.
 */
package com.lanlanix.alarmclock;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher screen: the alarm, stopwatch, night clock and gesture clock fragments as tabs, on
 * the background chosen in BackgroundChooserActivity. The options menu opens the settings and the
 * background chooser.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Package-visible: the tests' App.tab and BackgroundTest read it directly.
     */
    ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        pager = findViewById(R.id.pager);

        // Same "imageBg" index as BackgroundChooserActivity: 0 is appback and 1–5 are w1–w5.
        String bgImage = PreferenceManager.getDefaultSharedPreferences(this).getString("imageBg", "0");
        // The stored string must parse as an int, or this throws NumberFormatException and
        // onCreate fails.
        int positionImg = Integer.parseInt(bgImage);
        // An index outside 0–5 matches no case, so the pager keeps whatever background the layout
        // gives it.
        switch (positionImg) {
            case 0:
                pager.setBackgroundResource(R.drawable.appback);
                break;
            case 1:
                pager.setBackgroundResource(R.drawable.w1);
                break;
            case 2:
                pager.setBackgroundResource(R.drawable.w2);
                break;
            case 3:
                pager.setBackgroundResource(R.drawable.w3);
                break;
            case 4:
                pager.setBackgroundResource(R.drawable.w4);
                break;
            case 5:
                pager.setBackgroundResource(R.drawable.w5);
                break;
        }

        // The alarm tab comes first, so a launch from BootReceiver moves the task to the back
        // through its own code.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when the fragment manager holds no fragment
                // for the position yet; after that the fragment is found again by its tag.
                switch (position) {
                    case 0:
                        return new AlarmActivity();
                    case 1:
                        return new StopwatchActivity();
                    case 2:
                        return new NightClockDialog();
                    default:
                        // Only position 3 reaches here, because getCount limits positions to 0–3.
                        return new ProxFragmentActivity();
                }
            }

            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Indexed by the same positions as getItem; a position of 4 or more would throw,
                // but getCount keeps it below that.
                return new String[]{"Alarm", "Stopwatch", "Night Clock", "Gesture Clock"}[position];
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.settings:
                startActivity(new Intent(this, MyPreferencesActivity.class));
                return true;
            case R.id.backgrounds:
                startActivity(new Intent(this, BackgroundChooserActivity.class));
                return true;
        }
        // Any other item, such as the home button, is left to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
