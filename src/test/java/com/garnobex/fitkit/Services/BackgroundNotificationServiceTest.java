package com.garnobex.fitkit.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.garnobex.fitkit.AppRunner;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.FitStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BackgroundNotificationServiceTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = ctx.getSharedPreferences("PREFS_NAME", 0);
    private final NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

    @After
    public void signOut() {
        zbn.zbc(ctx).zbd();
    }

    private void walk(int steps) {
        DataSource phone = new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_RAW).setAppPackageName("com.google.android.gms").setStreamName("phone_steps").build();
        long now = System.currentTimeMillis();
        FitStore.insert(DataSet.builder(phone).add(DataPoint.builder(phone)
                .setTimeInterval(now - 60000, now, TimeUnit.MILLISECONDS).setField(Field.FIELD_STEPS, steps).build()).build());
    }

    /** The alarm's run of the service: returns the step notification it shows, or null. */
    private Notification run() {
        nm.cancelAll();
        settings.edit().remove("today_day").commit();
        Robolectric.buildService(BackgroundNotificationService.class, new Intent()).create().startCommand(0, 1);
        AppRunner.waitUntil(() -> settings.contains("today_day"));
        return shadowOf(nm).getNotification(1212);
    }

    @Test
    public void stepNotificationFiresOncePerThousandStepMilestone() {
        AppRunner.resetServices();
        settings.edit().putString("lite_id", "u1").putString("countrycode", "91").putString("firstname", "Asha").commit();
        zbn.zbc(ctx).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.createDefault());
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));

        walk(2500);
        Notification first = run();
        assertEquals("Congrats Asha,", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(today + ",2", settings.getString("gpn", ""));

        walk(300);
        assertNull(run());

        walk(400);
        Notification next = run();
        assertEquals(today + ",3", settings.getString("gpn", ""));
        assertTrue(next.extras.getString(Notification.EXTRA_TEXT).startsWith("You have completed 3200 steps"));
    }
}
