package com.garnobex.fitkit.Lite.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Lite.CustomClasses.Errorscreen;
import com.garnobex.fitkit.R;
import com.garnobex.fitkit.ShadowLocationServices;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.FitStore;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class sess_actTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedInWithFitAndLocation() {
        AppRunner.resetServices();
        app.getSharedPreferences("PREFS_NAME", 0).edit()
                .putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "u1").putString("countrycode", "91").putString("corpid", "1").commit();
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
    @SuppressWarnings("unchecked")
    public void aThirtyMinuteWalkWithGpsAndFitStepsEarnsAnActiveDayAndFiveGp() {
        FirebaseDatabase.getInstance().getReference("lite/91/GPHistory/u1/te").setValue("40");
        Activity walk = startWalkFromHome();
        walkFor(90, 37);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Button checkout = walk.findViewById(R.id.che_out);
        assertEquals(View.VISIBLE, checkout.getVisibility());
        assertEquals("30 Mins", prefs.getString("session_mins1", ""));
        assertEquals("3330", prefs.getString("session_steps1", ""));

        // the goal reached, the app offers to submit; this JVM's wall clock (Calendar, Date) does not follow Robolectric's
        // SystemClock, so the check-in time the app kept is moved back by the 30 minutes walked
        prefs.edit().putString("actchin1u1", String.valueOf(Long.parseLong(prefs.getString("actchin1u1", "")) - 30 * 60000L)).commit();
        Dialog submit = ShadowDialog.getLatestDialog();
        assertEquals(walk.getString(R.string.outdoor_act_success), ((TextView) submit.findViewById(R.id.body)).getText().toString());
        submit.findViewById(R.id.close).performClick();
        shadowOf(getMainLooper()).idle();
        // checking out waits for a fresh location
        ShadowLocationServices.moveTo(lat, lon, 5f);
        shadowOf(getMainLooper()).idle();
        Map<String, Object> session = (Map<String, Object>) AppRunner.read("lite/91/Sessions/u1/" + today);
        assertEquals("1", session.get("a"));
        assertEquals("a", session.get("r"));
        assertTrue(((String) session.get("i")).startsWith(today + " "));
        assertTrue(((String) session.get("o")).startsWith(today + " "));
        assertEquals("12.9716,77.5946|" + lat + ",77.5946", session.get("l"));
        assertEquals(session, AppRunner.read("lite/91/gfSessions/" + today + "/u1"));
        String year = today.substring(0, 4);
        assertEquals("1", AppRunner.read("lite/91/DashboardData/u1/" + year));
        assertEquals("1", String.valueOf(AppRunner.read("lite/91/DashboardData/u1/1")));
        assertEquals("1", String.valueOf(AppRunner.read("lite/91/Leaderboards/u1/" + year + "/ad")));
        assertEquals("1", String.valueOf(AppRunner.read("lite/91/Leaderboards/u1/" + year + "/" + Integer.parseInt(today.substring(5, 7)) + "/ad")));

        // the active day is earned; claiming adds 5 GP (walk code "w")
        AlertDialog claim = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("+5 GP", shadowOf(claim).getTitle().toString());
        assertEquals("You've just earned an active day. You can now claim additional 5 Garnobex points", shadowOf(claim).getMessage().toString());
        claim.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.waitUntil(() -> "45".equals(AppRunner.read("lite/91/GPHistory/u1/te")));
        assertEquals("45", AppRunner.read("lite/91/GPEarnings/u1"));
        Map<String, Object> history = (Map<String, Object>) AppRunner.read("lite/91/GPHistory/u1");
        assertEquals(2, history.size());
        Map<String, Object> entry = (Map<String, Object>) history.get(history.keySet().stream().filter(k -> !k.equals("te")).findFirst().get());
        assertEquals("5", entry.get("p"));
        assertEquals("w", entry.get("d"));
        // no rewarded ad fills: the session closes, the activity done for today
        AppRunner.waitUntil(walk::isFinishing);
        assertTrue(prefs.getBoolean("activity_done_today", false));
    }

    @Test
    public void aWalkBelowAHundredStepsAMinuteEarnsTooFewMinutesAndFailsAtFortyMinutes() {
        Activity walk = startWalkFromHome();
        walkFor(119, 20);
        // 60 steps a minute back only 0.6 of the time walked: a "Speed up!" notice, and 23 minutes credited by the last read
        assertEquals("23 Mins", prefs.getString("session_mins1", ""));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Speed up!", shadowOf(notifications).getNotification(1002).extras.getString(Notification.EXTRA_TITLE));

        walkFor(1, 20);
        AppRunner.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You were not fast enough to complete minimum 3000 steps to get your active day. Don’t worry you can try another activity",
                shadowOf(failed).getMessage().toString());
        failed.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent error = AppRunner.settle(walk);
        assertEquals(Errorscreen.class.getName(), error.getComponent().getClassName());
        assertEquals(walk.getString(R.string.outdoor_walk_failure_start) + walk.getString(R.string.outdoor_failure_end), error.getStringExtra("Error_Message"));
        assertTrue(error.getBooleanExtra("checkout_left", false));
        assertNull(AppRunner.read("lite/91/Sessions/u1"));
    }

    private SharedPreferences prefs;
    private long start;
    private double lat = 12.9716;
    private final double lon = 77.5946;

    /** Opens the walk from the home tab, starts it on a 5 m GPS fix and runs its 3-2-1 count-down. */
    private Activity startWalkFromHome() {
        // on 4G (Robolectric's default mobile network reports subtype 2, which the app takes for slow EDGE)
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                        TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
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

        // the fix starts the session: the walk is logged for today
        ShadowLocationServices.moveTo(lat, lon, 5f);
        shadowOf(getMainLooper()).idle();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), AppRunner.read("lite/91/userstats/u1/1"));
        prefs = walk.getSharedPreferences("PREFS_NAME", 0);
        start = Long.parseLong(prefs.getString("session_start1", ""));
        while (walk.findViewById(R.id.act_detail_lay).getVisibility() != View.VISIBLE) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        return walk;
    }

    /** Walks on: every 20 s Fit records the steps as walking (activity 7) and GPS moves 28 m; the app reads Fit each 20 s. */
    private void walkFor(int reads, int stepsPer20s) {
        DataSource phone = new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA).setType(DataSource.TYPE_RAW)
                .setAppPackageName("com.google.android.gms").setStreamName("estimated_steps").build();
        DataSource segments = new DataSource.Builder().setDataType(DataType.TYPE_ACTIVITY_SEGMENT).setType(DataSource.TYPE_RAW)
                .setAppPackageName("com.google.android.gms").setStreamName("activity_segments").build();
        for (int i = 0; i < reads; i++) {
            int done = Integer.parseInt(prefs.getString("session_gps_pass1", "0")) + Integer.parseInt(prefs.getString("session_gps_fail1", "0"));
            long from = start + done * 20000L;
            FitStore.insert(DataSet.builder(phone).add(DataPoint.builder(phone)
                    .setTimeInterval(from, from + 20000, TimeUnit.MILLISECONDS).setField(Field.FIELD_STEPS, stepsPer20s).build()).build());
            FitStore.insert(DataSet.builder(segments).add(DataPoint.builder(segments)
                    .setTimeInterval(from, from + 20000, TimeUnit.MILLISECONDS).setField(Field.FIELD_ACTIVITY, 7).build()).build());
            lat += 28 / 111320.0;
            ShadowLocationServices.moveTo(lat, lon, 5f);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
            if (done < 119) { // the read at 40 minutes ends the session and counts no GPS interval
                AppRunner.waitUntil(() -> Integer.parseInt(prefs.getString("session_gps_pass1", "0"))
                        + Integer.parseInt(prefs.getString("session_gps_fail1", "0")) == done + 1);
            }
        }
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
