package com.lanlanix.alarmclock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Settings screen of the shaking clock, opened from the alarm screen's beta actions. Its button
 * starts RunCalibration.
 */
public class ShakingClockSetting extends AppCompatActivity {

    Button calibrate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shaking_clock_setting);

        calibrate = findViewById(R.id.calibrate);
        calibrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShakingClockSetting.this, RunCalibration.class));
            }
        });
    }
}
