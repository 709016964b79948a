/*
 * A screen with two buttons that start and stop StepsTrackService, the foreground service that
 * shows live step-counter readings in its notification.
 */
package com.garnobex.fitkit.Lite.Activities.stepstrack;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.garnobex.fitkit.R;

public class StepsTrackActivity extends AppCompatActivity {

    MaterialButton startStepService,stopStepService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps_track);

        startStepService=findViewById(R.id.startStepService);
        stopStepService=findViewById(R.id.stopStepService);

        startStepService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*Start Step service*/
                Intent serviceStart = new Intent(StepsTrackActivity.this, StepsTrackService.class);
                 // Newer Android versions need startForegroundService for a service that must run
                 // in the foreground. The service meets this by calling startForeground from
                 // onStartCommand.
                 ContextCompat.startForegroundService(StepsTrackActivity.this, serviceStart);
            }
        });

        stopStepService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /*Stop Step service*/
                Intent serviceStart = new Intent(StepsTrackActivity.this, StepsTrackService.class);
                // The intent only names the service class. Stopping the service runs its
                // onDestroy, which unregisters the sensor listener.
                stopService(serviceStart);
            }
        });


    }
}
