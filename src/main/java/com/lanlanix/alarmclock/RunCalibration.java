/*
 * Shows a calibration screen with a background chosen by a stored preference index. A button press
 * runs a countdown on that button and then closes the screen. The click starts a prepared thread
 * that posts a decrement of countdown to the UI thread once a second. It also schedules a one-shot
 * Timer for 6000 ms, whose task shows a centered toast, stops the thread and the timer, and
 * finishes the activity.
 */
package com.lanlanix.alarmclock;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class RunCalibration extends AppCompatActivity {
    RelativeLayout rt;
    Button view_button;
    Thread t;
    Timer timer;
    /**
     * Starts one above the "5" set on click. The first tick after one second lowers it to 5, then
     * 4, 3, 2 and 1 follow. Whether the tick near six seconds shows before the screen closes
     * depends on which of it and the closing timer runs first.
     */
    int countdown = 6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.run_calibration);

        rt=findViewById(R.id.rt);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String bgImage = prefs.getString("imageBg", "0");
        // The default "0" applies when the key is missing. A stored string that is not an integer
        // makes parseInt throw NumberFormatException. An integer outside 0 to 5 matches no case
        // and leaves the layout's own background.
        int positionImg = Integer.parseInt(bgImage);
        Log.d("bgImageString", bgImage);
        switch(positionImg) {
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

        view_button = findViewById(R.id.view_button);



        // Only built here; the first click starts it, and its loop runs until interrupt() arrives
        // from the closing timer.
        t = new Thread() {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        // Views may only be touched on the UI thread, so each tick is posted
                        // there. This also keeps countdown on a single thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                countdown--;

                                view_button.setText(Integer.toString(countdown));
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };

        view_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                t.start();
                // Disabling the button right after start keeps a second click from calling start()
                // again on the same Thread, which would throw IllegalThreadStateException.
                view_button.setEnabled(false);
                view_button.setText("5");
                view_button.setTextSize(100);
                view_button.setBackground(getResources().getDrawable(R.drawable.circle_shape_gesture));
                timer = new Timer();
                // The task runs once, on the Timer's own thread, so all toast and finish work is
                // posted to the UI thread.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CharSequence text = "Calibration Completed";
                                int duration = Toast.LENGTH_LONG;

                                Toast toast = Toast.makeText(getApplicationContext(), text, duration);
                                toast.setGravity(Gravity.CENTER | Gravity.CENTER, 0, 0);
                                View view = toast.getView();

                                TextView toastMessage = view.findViewById(android.R.id.message);
                                toastMessage.setTextColor(Color.parseColor("#80ffffff"));
                                toastMessage.setPadding(50, 5, 50, 5);
                                toastMessage.setTypeface(Typeface.DEFAULT_BOLD);

                                view.setBackgroundResource(R.color.toastBack);

                                toast.show();
                                // Stopping the tick thread and the timer before finish() means no
                                // further decrements are posted to the activity as it closes.
                                t.interrupt();
                                timer.cancel();
                                finish();
                            }
                        });
                    }
                }, 6000);

            }
        });
    }


}
