/*
 * Lets the user preview one of six backgrounds on the root layout and store the choice. onCreate
 * reads the index saved as a string under "imageBg" in the default shared preferences and shows
 * the matching drawable. Each thumbnail tap sets position and previews its drawable. setBg writes
 * position under the same key and opens MainActivity. The index order is appback = 0 and w1 to w5
 * = 1 to 5, and that order must match the switch in MyPreferencesActivity.
 */
package com.lanlanix.alarmclock;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class BackgroundChooserActivity extends AppCompatActivity {

    /**
     * Thumbnails the user taps, one per selectable background, in index order 0 to 5.
     */
    ImageView appback;
    ImageView w1;
    ImageView w2;
    ImageView w3;
    ImageView w4;
    ImageView w5;
    /**
     * rt is the root layout whose background shows the current preview.
     */
    RelativeLayout rt;
    Button setBg;

    /**
     * The index of the last tapped preview, or of the saved background until one is tapped. It is
     * saved only when setBg is pressed.
     */
    int position = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();

        setContentView(R.layout.background_layout);

        appback = findViewById(R.id.appback);
        w1 = findViewById(R.id.w1);
        w2 = findViewById(R.id.w2);
        w3 = findViewById(R.id.w3);
        w4 = findViewById(R.id.w4);
        w5 = findViewById(R.id.w5);
        rt = findViewById(R.id.backgroundLayout);
        setBg = findViewById(R.id.setBg);


        // The default "0" applies when nothing has been saved yet, so the first run shows appback.
        String bgImage = PreferenceManager.getDefaultSharedPreferences(this).getString("imageBg", "0");
        int positionImg = Integer.parseInt(bgImage);
        position = positionImg;
        // A stored index outside 0 to 5 matches no case, so the layout keeps its own background
        // while position keeps that index.
        switch (positionImg) {
            case 0:
                rt.setBackgroundResource(R.drawable.appback);
                break;
            case 1:
                rt.setBackgroundResource(R.drawable.w1);
                break;
            case 2:
                rt.setBackgroundResource(R.drawable.w2);
                break;
            case 3:
                rt.setBackgroundResource(R.drawable.w3);
                break;
            case 4:
                rt.setBackgroundResource(R.drawable.w4);
                break;
            case 5:
                rt.setBackgroundResource(R.drawable.w5);
                break;
        }

        // The six listeners below must map indexes to the same drawables as the switch above.
        // Change both together when adding a background.
        appback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = 0;
                rt.setBackgroundResource(R.drawable.appback);
            }
        });

        w1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = 1;
                rt.setBackgroundResource(R.drawable.w1);
            }
        });

        w2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = 2;
                rt.setBackgroundResource(R.drawable.w2);
            }
        });

        w3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = 3;
                rt.setBackgroundResource(R.drawable.w3);
            }
        });

        w4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = 4;
                rt.setBackgroundResource(R.drawable.w4);
            }
        });

        w5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                position = 5;
                rt.setBackgroundResource(R.drawable.w5);
            }
        });

        setBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences prefsBg = PreferenceManager.getDefaultSharedPreferences(BackgroundChooserActivity.this);
                SharedPreferences.Editor editorBg = prefsBg.edit();
                // The index is written as a string because every reader fetches it with getString
                // and then parseInt.
                editorBg.putString("imageBg", String.valueOf(position));
                // commit writes synchronously, so the new value is already stored when
                // MainActivity starts.
                editorBg.commit();

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);

            }
        });
    }
}
