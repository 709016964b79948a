package com.garnobex.fitkit.Lite.Sessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnobex.fitkit.AppRunner;
import com.garnobex.fitkit.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void dashboardMarksSessionDaysOfTheLastTwoWeeksAndListsTheSessions() {
        AppRunner.resetServices();
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putString("lite_id", "u1").putString("countrycode", "91").commit();
        FirebaseDatabase.getInstance().getReference("lite/activity").setValue(Arrays.asList("Gym", "Walk", "Run", "Cycle"));
        session(0, "1");
        session(2, "2");
        session(9, "3");

        Activity dashboard = AppRunner.follow(new Intent(RuntimeEnvironment.getApplication(), Dashboard.class));
        assertEquals(Dashboard.class, dashboard.getClass());

        // this week: days -6..0 in iv1..iv7, last week: days -13..-7 in iv21..iv27
        int[] thisWeek = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6, R.id.iv7};
        int[] lastWeek = {R.id.iv21, R.id.iv22, R.id.iv23, R.id.iv24, R.id.iv25, R.id.iv26, R.id.iv27};
        for (int i = 0; i < 7; i++) {
            assertEquals(i == 4 || i == 6 ? R.drawable.heart : R.drawable.ic_no_session, icon(dashboard, thisWeek[i]));
            assertEquals(i == 4 ? R.drawable.heart : R.drawable.ic_no_session, icon(dashboard, lastWeek[i]));
        }
        assertEquals("Today", ((TextView) dashboard.findViewById(R.id.d7)).getText().toString());
        assertEquals(label(2), ((TextView) dashboard.findViewById(R.id.d5)).getText().toString());

        dashboard.findViewById(R.id.view_sessions).performClick();
        Activity history = AppRunner.follow(AppRunner.settle(dashboard));
        assertEquals(sessions_lite.class, history.getClass());
        RecyclerView list = history.findViewById(R.id.rvAnimals);
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(AppRunner.visibleTexts(history).containsAll(Arrays.asList("Walk", "Run", "Cycle")));
    }

    // A walk, run or cycle checked in and out daysAgo days ago, as sess_act writes it to Sessions/<id>/<date>
    private static void session(int daysAgo, String activity) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        Map<String, Object> s = new HashMap<>();
        s.put("i", date + " 07:00:00");
        s.put("o", date + " 07:35:00");
        s.put("a", activity);
        s.put("c", "");
        FirebaseDatabase.getInstance().getReference("lite/91/Sessions/u1/" + date).setValue(s);
    }

    private static String label(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return day.get(Calendar.DAY_OF_MONTH) + "," + new SimpleDateFormat("EEEE").format(day.getTime()).substring(0, 3);
    }

    private static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
