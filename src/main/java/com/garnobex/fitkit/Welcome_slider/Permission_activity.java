package com.garnobex.fitkit.Welcome_slider;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garnobex.fitkit.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;

// Shows the permission pages in "layoutlist" (welcome1 activity recognition, welcome2 Google Fit, welcome3 location)
// one after another; the caller reads "checkpermissionfrom" and "notnow" from the prefs in onResume.
public class Permission_activity extends AppCompatActivity {

    private int[] layouts;
    private int page = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layouts = getIntent().getIntArrayExtra("layoutlist");
        if (layouts == null) {
            layouts = new int[0];
        }
        next();
    }

    private void next() {
        page++;
        if (page >= layouts.length) {
            done(false);
            return;
        }
        setContentView(layouts[page]);
        findViewById(R.id.allow).setOnClickListener(v -> ask(layouts[page]));
        findViewById(R.id.notnow).setOnClickListener(v -> done(true));
    }

    private void ask(int layout) {
        if (layout == R.layout.welcome2) {
            FitnessOptions fit = FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ).build();
            GoogleSignIn.requestPermissions(this, 1, GoogleSignIn.getAccountForExtension(this, fit), fit);
        } else if (layout == R.layout.welcome1) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, 1);
        } else if (Build.VERSION.SDK_INT >= 29 && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        next();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        next();
    }

    private void done(boolean notnow) {
        getSharedPreferences(getResources().getString(R.string.PREFS_NAME), 0).edit()
                .putBoolean("checkpermissionfrom", true).putBoolean("notnow", notnow).apply();
        finish();
    }

    @Override
    public void onBackPressed() {
        done(true);
    }
}
