package com.garnobex.fitkit.Lite.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.View;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.R;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataType;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class sess_actTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedInWithFitAndLocation() {
        AppRunner.resetServices();
        app.getSharedPreferences("PREFS_NAME", 0).edit()
                .putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "u1").putString("countrycode", "91").commit();
        AppRunner.signInToGoogle(FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ).build());
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    @After
    public void signOut() {
        AppRunner.signOutOfGoogle();
    }

    @Test
    public void walkFromTheHomeTabOpensTheWalkSessionAndStartWaitsForGps() {
        Activity home = AppRunner.startLauncher();
        home.findViewById(R.id.activity_1).performClick();
        Intent next = AppRunner.settle(home);
        assertEquals("1", next.getStringExtra("an"));

        Activity walk = AppRunner.follow(next);
        assertEquals(sess_act.class, walk.getClass());
        assertTrue(AppRunner.visibleTexts(walk).contains(walk.getString(R.string.walking)));

        walk.findViewById(R.id.str_but).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.start_but).performClick();
        AppRunner.settle(walk);
        assertEquals(View.VISIBLE, walk.findViewById(R.id.fetchlo).getVisibility());
    }

    @Test
    public void outdoorGatesBlockARecentOrLoggedWalkButNotTheSameDayNumberInAnotherMonth() {
        Activity home = AppRunner.startLauncher();
        String walkFailed = home.getString(R.string.outdoor_walk_failure_start) + home.getString(R.string.outdoor_failure_end);

        home.getSharedPreferences("PREFS_NAME", 0).edit().putString("actchin1u1", String.valueOf(System.currentTimeMillis() - 60000)).commit();
        home.findViewById(R.id.activity_1).performClick();
        Intent blocked = AppRunner.settle(home);
        assertEquals(Errorscreen.class.getName(), blocked.getComponent().getClassName());
        assertEquals(walkFailed, blocked.getStringExtra("Error_Message"));
        assertTrue(blocked.getBooleanExtra("checkout_left", false));

        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        home.getSharedPreferences("PREFS_NAME", 0).edit().putString("actchin1u1", String.valueOf(lastMonth.getTimeInMillis())).commit();
        home.findViewById(R.id.activity_1).performClick();
        Intent allowed = AppRunner.settle(home);
        assertEquals(sess_act.class.getName(), allowed.getComponent().getClassName());

        // the server already has a walk for today: the session screen turns the user away
        FirebaseDatabase.getInstance().getReference("lite/91/userstats/u1/1").setValue(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        Activity reached = AppRunner.follow(allowed);
        assertEquals(Errorscreen.class, reached.getClass());
        assertEquals(walkFailed, reached.getIntent().getStringExtra("Error_Message"));
    }
}
