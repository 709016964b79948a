package com.garnobex.fitkit.Pedometer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.FitStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PedometerActivityTest {

    @Test
    public void weekOfFitStepsShowsAsBarsAndInTheDateRangeList() {
        Application app = RuntimeEnvironment.getApplication();
        AppRunner.resetServices();
        app.getSharedPreferences("PREFS_NAME", 0).edit().putString("acesstoken", "token-1")
                .putString("lite_login_final", "yes").putString("lite_id", "u1").putString("countrycode", "91")
                .putString("today_steps", "1200").commit();
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        FitnessOptions fit = FitnessOptions.builder().addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_READ).build();
        zbn.zbc(app).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, GoogleSignInAccount.zaa("g1", null, "asha@example.com", "Asha",
                "Asha", null, null, Long.MAX_VALUE / 1000, "g1", new HashSet<>(fit.getImpliedScopes())));
        walk(3, 4200);
        walk(1, 7300);
        walk(1, 500);

        Activity pedometer = AppRunner.follow(new Intent(app, PedometerActivity.class));
        assertEquals(PedometerActivity.class, pedometer.getClass());
        BarChart week = pedometer.findViewById(R.id.weekchartmain);
        AppRunner.waitUntil(() -> week.getData() != null);
        List<Float> bars = new ArrayList<>();
        for (BarEntry bar : week.getData().getDataSet().getYVals()) {
            bars.add(bar.getVal());
        }
        assertEquals(List.of(0f, 0f, 0f, 0f, 4200f, 0f, 7800f), bars);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        List<String> labels = week.getData().getXVals();
        assertEquals(String.valueOf(yesterday.get(Calendar.DAY_OF_MONTH)), labels.get(labels.size() - 1));

        assertEquals(PedotabsGraph.class.getName(), pick(pedometer, "Graph View").getComponent().getClassName());
        Activity list = AppRunner.follow(pick(pedometer, "List view"));
        assertEquals(PedometerCustomlist.class, list.getClass());
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -4);
        setDate(list, R.id.from, from);
        setDate(list, R.id.to, Calendar.getInstance());
        list.findViewById(R.id.Submit).performClick();
        RecyclerView rows = list.findViewById(R.id.rvAnimals);
        AppRunner.waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 4000);
        List<String> steps = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            steps.add(((TextView) rows.getChildAt(i).findViewById(R.id.steps)).getText().toString());
        }
        assertEquals(List.of("4200", "7800"), steps);
    }

    @Test
    public void dateChosenOnTheGraphsDayPageShowsOnThatPage() {
        Application app = RuntimeEnvironment.getApplication();
        AppRunner.resetServices();
        AppCompatActivity graph = (AppCompatActivity) AppRunner.follow(new Intent(app, PedotabsGraph.class));
        View day = graph.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":0").getView();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        setDate(day, R.id.startdate, yesterday);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()),
                ((TextView) day.findViewById(R.id.startdate)).getText().toString());
    }

    /** Steps counted by the phone at noon, daysAgo days ago. */
    private static void walk(int daysAgo, int steps) {
        DataSource phone = new DataSource.Builder().setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                .setType(DataSource.TYPE_RAW).setAppPackageName("com.google.android.gms").setStreamName("phone_steps").build();
        Calendar noon = Calendar.getInstance();
        noon.add(Calendar.DATE, -daysAgo);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        noon.set(Calendar.SECOND, 0);
        long t = noon.getTimeInMillis();
        FitStore.insert(DataSet.builder(phone).add(DataPoint.builder(phone)
                .setTimeInterval(t, t + 60000, TimeUnit.MILLISECONDS).setField(Field.FIELD_STEPS, steps).build()).build());
    }

    /** Opens the screen's menu and picks the item with this title; returns the screen it starts. */
    private static Intent pick(Activity pedometer, String title) {
        pedometer.findViewById(R.id.menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < popup.getMenu().size(); i++) {
            MenuItem item = popup.getMenu().getItem(i);
            if (item.getTitle().toString().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
            }
        }
        return shadowOf(pedometer).getNextStartedActivity();
    }

    private static void setDate(Activity list, int field, Calendar day) {
        setDate(list.getWindow().getDecorView(), field, day);
    }

    private static void setDate(View screen, int field, Calendar day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
