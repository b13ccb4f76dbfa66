/*
 * Settings screen that places the preference entries from R.xml.preferences in a fragment filling
 * the content area. It paints the activity's list background with the image chosen in
 * BackgroundChooserActivity, read as the same "imageBg" index.
 */
package com.lanlanix.alarmclock;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;

public class MyPreferencesActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, new MyPreferencesFragment())
                .commit();

        // Uses "0" when no value has been saved. An index outside 0 to 5 matches no case and
        // leaves the list background unchanged.
        String bgImage = PreferenceManager.getDefaultSharedPreferences(this).getString("imageBg", "0");
        int positionImg = Integer.parseInt(bgImage);
        Log.d("bgImageString", bgImage);
        switch (positionImg) {
            case 0:
                getListView().setBackground(getResources().getDrawable(R.drawable.appback));
                break;
            case 1:
                getListView().setBackground(getResources().getDrawable(R.drawable.w1));
                break;
            case 2:
                getListView().setBackground(getResources().getDrawable(R.drawable.w2));
                break;
            case 3:
                getListView().setBackground(getResources().getDrawable(R.drawable.w3));
                break;
            case 4:
                getListView().setBackground(getResources().getDrawable(R.drawable.w4));
                break;
            case 5:
                getListView().setBackground(getResources().getDrawable(R.drawable.w5));
                break;
        }
    }

    public static class MyPreferencesFragment extends PreferenceFragment {
        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Inflates the entries from XML. PreferenceFragment keeps their values in the default
            // shared preferences, the same store that holds "imageBg".
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
