/*
 * Shows a screen whose only behaviour is loading the activity_datepickpedo layout when the
 * activity is created.
 */
package com.garnobex.fitkit.Pedometer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnobex.fitkit.R;

public class datepickpedo extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The superclass call must run before setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_datepickpedo);
    }
}
