/*
 * Runs a stopwatch screen whose timing lives in MyBoundService, while the buttons only drive it
 * and redraw. onCreateView both starts and binds the service and wires each button to a handler.
 * Each handler swaps which of Start, Pause, Resume, Reset and Lap are visible and calls start,
 * pause or reset on the binder. While updating is true, a background thread copies the binder's
 * time string into timerText through runOnUiThread; pause and onDestroy clear the flag to end it.
 * Laps are rows inserted at the top of lapLayout and numbered by the static lapNumber, and reset
 * also stops the service and clears notification 151.
 */
package com.lanlanix.alarmclock;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

/**
 * Stopwatch fragment.
 *
 */
public class StopwatchActivity extends Fragment {

    // Declaring variables & controls.
    private TextView timerText;
    private Button startButton;
    private Button pauseButton;
    private Button lapButton;
    private Button resumeButton;
    private Button resetButton;
    private LinearLayout lapLayout;
    private LinearLayout lapContainer;

    /**
     * Stays null until the service connection arrives and is reset to null on disconnect; start
     * does nothing until it is there.
     */
    private MyBoundService.MyBinder myService = null;
    /**
     * Loop condition of the update thread: true keeps it copying the time, and false ends it at
     * its next check. Start and resume set it before launching a new thread.
     */
    public boolean updating=true;
    int[] totalmillis;
    int[] totalmin;
    int[] totalsec;
    int a=0;
    int b=0;
    int c=0;
    int amin=0;
    int asec=0;
    int amillis=0;
    /**
     * Static, so the count is shared by every instance of this fragment and outlives a recreated
     * view; only reset sets it back to 1.
     */
    static int lapNumber=1;

    /**
     * Both callbacks arrive on the main thread. The binder stored here is what the buttons call
     * start, pause, reset and getString on.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName classname, IBinder service) {
            myService = (MyBoundService.MyBinder) service;
        }

        public void onServiceDisconnected(ComponentName name) {
            myService = null;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.stopwatch, container, false);
        // Starting our service.
        Intent mIntent = new Intent(getActivity(), MyBoundService.class);
        // Starting the service as well as binding it means unbinding alone does not end it. A
        // started and bound service lasts until it is stopped and every client has unbound, which
        // is why reset and onDestroy call stopService.
        ContextWrapper cont = new ContextWrapper(getActivity().getBaseContext());
        cont.startService(mIntent);
        getActivity().bindService(new Intent(getActivity(), MyBoundService.class), serviceConnection, Context.BIND_AUTO_CREATE);

// Initializes the controls to variables.
        timerText = rootView.findViewById(R.id.timerText);
        startButton = rootView.findViewById(R.id.buttonStart);
        resumeButton = rootView.findViewById(R.id.buttonResume);
        pauseButton = rootView.findViewById(R.id.buttonPause);
        resetButton = rootView.findViewById(R.id.buttonReset);
        lapButton = rootView.findViewById(R.id.buttonLap);
        lapLayout = rootView.findViewById(R.id.lapLayout);
        lapContainer = rootView.findViewById(R.id.lapContainer);

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonStart(v);
            }
        });

        resumeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonResume(v);
            }
        });

        pauseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonPause(v);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonReset(v);
            }
        });

        lapButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonLap(v);
            }
        });
        return rootView;
    }

    //start button code.
    //called when start button is clicked.
    public void buttonStart(View view){
        if (myService == null) {
            return;
        }
        startButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        lapButton.setVisibility(View.VISIBLE);
        // updating is set before updateThread() so that the new thread's loop does not exit at
        // once.
        myService.start();
        updating=true;
        updateThread();
    }

    //pause button code.
    //called when pause button is clicked
    public void buttonPause(View view) {
        // Pause and Lap only become visible after buttonStart got past its null check, so
        // myService was set when they appeared.
        pauseButton.setVisibility(View.GONE);
        lapButton.setVisibility(View.GONE);
        resumeButton.setVisibility(View.VISIBLE);
        resetButton.setVisibility(View.VISIBLE);
        myService.pause();
        // The update thread sees this at its next loop check and exits; an update it has already
        // posted may still write the text once more.
        updating = false;
    }
    public void buttonResume(View view){
        resumeButton.setVisibility(View.GONE);
        resetButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        lapButton.setVisibility(View.VISIBLE);
        myService.start();
        updating = true;
        updateThread();
    }

    //reset button code
    //called when reset button is clicked.
    public void buttonReset(View view){
        // Restores the initial layout: only Start is visible, the laps are hidden and cleared, and
        // the lap count goes back to 1.
        timerText.setText("00:00:000");
        resumeButton.setVisibility( View.GONE);
        startButton.setVisibility( View.VISIBLE);
        resetButton.setVisibility( View.GONE);
        lapContainer.setVisibility( View.GONE);
        lapLayout.removeAllViews();
        myService.reset();
        lapNumber=1;
        Intent mIntent = new Intent(getActivity(), MyBoundService.class);
        // This ends only the started state. The fragment's binding remains, so the service keeps
        // existing while bound and the next Start can still use myService.
        getActivity().stopService(mIntent);
        NotificationManager nMgr = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the status-bar notification with id 151.
        nMgr.cancel(151);
    }

    //called when lap button is clicked.

    public void buttonLap(View view) {
        lapContainer.setVisibility(View.VISIBLE);
        LinearLayout ll = new LinearLayout(getActivity());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        TextView lapNo = new TextView(getActivity());
        // Post-increment: the label shows the current number and lapNumber moves on. After lap 1,
        // it is 2 (even), so laps 1, 3, 5 get the shaded background and 2, 4 stay transparent.
        lapNo.setText(lapNumber+++"");
        lapNo.setTextSize(20);
        lapNo.setPadding(0,5, 0, 5);
        lapNo.setGravity(Gravity.CENTER);
        lapNo.setTextColor(Color.parseColor("#88ffffff"));
        if(lapNumber % 2 == 0){
            lapNo.setBackgroundColor(Color.parseColor("#50000000"));
        }
        else{
            lapNo.setBackgroundColor(Color.parseColor("#00ffffff"));
        }

        // Both cells get weight 1, so leftover row width is split equally between the lap number
        // and the lap time.
        TableLayout.LayoutParams tp=new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f);

        lapNo.setLayoutParams(tp);
        TextView lapTime = new TextView(getActivity());
        // Takes whatever elapsed string the service reports at the moment of the tap.
        lapTime.setText(myService.getString());
        lapTime.setTextColor(Color.parseColor("#88ffffff"));
        if(lapNumber % 2 == 0){
            lapTime.setBackgroundColor(Color.parseColor("#50000000"));
        }
        else{
            lapTime.setBackgroundColor(Color.parseColor("#00ffffff"));
        }
        lapTime.setTextSize(20);
        lapTime.setPadding(0, 5, 0, 5);
        lapTime.setGravity(Gravity.CENTER);
        TableLayout.LayoutParams tp2=new TableLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1.0f);
        lapTime.setLayoutParams(tp2);
        ll.addView(lapNo);
        ll.addView(lapTime);
        // Index 0 puts the newest lap at the top of the list.
        lapLayout.addView(ll, 0);
    }

    //update thread for updating time

    public void updateThread() {
        // Each pass posts one text update to the UI thread and sleeps 1 ms, so the display
        // refreshes up to about a thousand times a second. The thread ends when updating turns
        // false or the sleep is interrupted.
        new Thread(new Runnable() {
            public void run() {
                while (updating) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            timerText.setText(myService.getString());
                        }
                    });
                    try {
                        Thread.sleep(1);
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }).start();
    }


    @Override
    public void onDestroy() {
        // The update thread stops before the fragment leaves its activity.
        updating = false;
        // Unbinding here, plus the stopService below, leaves the service neither bound by this
        // fragment nor started, so the system can destroy it if no other client holds it.
        getActivity().unbindService(serviceConnection);
        Intent mIntent = new Intent(getActivity(), MyBoundService.class);
        ContextWrapper cont = new ContextWrapper(getActivity().getBaseContext());
        cont.stopService(mIntent);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
