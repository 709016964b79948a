package com.garnobex.fitkit.Lite.MainFragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.Lite.litehome;
import com.garnobex.fitkit.Lite.localDB.daos.GpDao;
import com.garnobex.fitkit.Lite.localDB.entities.GpLogs;
import com.garnobex.fitkit.Lite.newrewVM;
import com.garnobex.fitkit.R;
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

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    // GP day bucket: the Indian calendar day, as seconds since the epoch
    private final String today = String.valueOf(LocalDate.now(ZoneId.of("Asia/Kolkata")).toEpochDay() * 86400);

    @Before
    public void signIn() {
        AppRunner.resetServices();
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putString("acesstoken", "token-1").putString("lite_login_final", "yes")
                .putString("lite_id", "u1").putString("countrycode", "91").commit();
        AppRunner.signInToGoogle(FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ).build());
    }

    @After
    public void signOut() {
        AppRunner.signOutOfGoogle();
    }

    @Test
    public void homeTabShowsTodaysStepsAndBalanceAndCreditsStepPoints() throws Exception {
        FirebaseDatabase.getInstance().getReference("lite/91/GPHistory/u1/te").setValue("40");
        FirebaseDatabase.getInstance().getReference("lite/91/GPHistory/u1/ts").setValue("10");
        walkToday(7200, "com.google.android.gms", "estimated_steps");

        Activity home = AppRunner.startLauncher();
        AppRunner.waitUntil(() -> "45".equals(AppRunner.read("lite/91/GPHistory/u1/te")));

        assertEquals("7200", ((TextView) home.findViewById(R.id.total_steps)).getText().toString());
        assertEquals("30", ((TextView) home.findViewById(R.id.total_points)).getText().toString());
        assertEquals("5", AppRunner.read("lite/91/GPHistory/u1/" + today + "/p"));
        assertEquals("ds", AppRunner.read("lite/91/GPHistory/u1/" + today + "/d"));
        assertEquals("45", AppRunner.read("lite/91/GPEarnings/u1"));
        List<GpLogs> logs = roomLogs(home);
        assertEquals(1, logs.size());
        assertEquals("5", logs.get(0).getG());
    }

    @Test
    public void premiumStepPointsCapAtTenAndOnlyTheUncreditedPartIsAdded() {
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit().putString("premium_status", "1").commit();
        FirebaseDatabase.getInstance().getReference("lite/91/GPHistory/u1/te").setValue("100");
        FirebaseDatabase.getInstance().getReference("lite/91/GPHistory/u1/" + today + "/p").setValue("4");
        walkToday(12500, "com.google.android.gms", "estimated_steps");

        Activity home = AppRunner.startLauncher();
        AppRunner.waitUntil(() -> "106".equals(AppRunner.read("lite/91/GPHistory/u1/te")));

        assertEquals("10", AppRunner.read("lite/91/GPHistory/u1/" + today + "/p"));
        ProgressBar donut = home.findViewById(R.id.progress_steps);
        assertEquals(10000, donut.getMax());
        assertEquals(10000, donut.getSecondaryProgress());
    }

    @Test
    public void manualOrOtherAppStepsEarnNothingAndAreReported() {
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        walkToday(8000, "com.google.android.gms", "user_input");
        Activity home = AppRunner.startLauncher();
        AppRunner.waitUntil(() -> AppRunner.read("lite/91/MockActivity/u1/" + date) != null);
        assertEquals("0", ((TextView) home.findViewById(R.id.total_steps)).getText().toString());

        FitStore.reset();
        walkToday(8000, "com.fitbit.FitbitMobile", "fitbit_steps");
        home.getSharedPreferences("PREFS_NAME", 0).edit().putLong("last_google_fit_call", 0).commit();
        Activity again = AppRunner.startLauncher();
        AppRunner.waitUntil(() -> AppRunner.read("lite/91/Wearables/u1/" + date) != null);
        assertTrue(((String) AppRunner.read("lite/91/Wearables/u1/" + date)).endsWith(" | com.fitbit.FitbitMobile"));
        assertEquals("0", ((TextView) again.findViewById(R.id.total_steps)).getText().toString());
        assertNull(AppRunner.read("lite/91/GPHistory/u1/" + today));
    }

    private static void walkToday(int steps, String app, String stream) {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        DataSource source = new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA).setType(DataSource.TYPE_RAW)
                .setAppPackageName(app).setStreamName(stream).build();
        FitStore.insert(DataSet.builder(source).add(DataPoint.builder(source)
                .setTimeInterval(midnight.getTimeInMillis(), System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                .setField(Field.FIELD_STEPS, steps).build()).build());
    }

    // The GP log the app keeps in Room, read through the DAO Hilt gave the home screen's view model
    private List<GpLogs> roomLogs(Activity home) throws Exception {
        newrewVM vm = new ViewModelProvider((litehome) home).get(newrewVM.class);
        java.lang.reflect.Field field = newrewVM.class.getDeclaredField("gpDao");
        field.setAccessible(true);
        GpDao dao = (GpDao) field.get(vm);
        AppRunner.waitUntil(() -> !readLogs(dao).isEmpty());
        return readLogs(dao);
    }

    private List<GpLogs> readLogs(GpDao dao) {
        try {
            return Executors.newSingleThreadExecutor().submit(() -> dao.getGpLog(today)).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
